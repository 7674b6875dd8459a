#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths, and
# compiles the app's resources with theirs in one aapt run: R for every package and the resources
# APK, which Robolectric finds through test_config.properties.
set -e
t=$PWD/target
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
done
res=""
for d in "$t"/aar/*/res; do res="$res -S $d"; done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages android.support.v7.appcompat:com.getbase.floatingactionbutton:android.support.coordinatorlayout:android.support.compat
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$t/test-classes/com/android/tools/test_config.properties"
