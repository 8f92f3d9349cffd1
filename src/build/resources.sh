#!/usr/bin/env bash
# Build step (generate-sources): the native EditFilters library, installables.zip, R.java, the resource table
# Robolectric's test_config.properties, and the classes of the AARs (copied to target/aar/deps) in target/classes.
# Arguments: framework-res.apk, java.home.
set -euo pipefail
res_apk=$1 java_home=$2
mkdir -p target/classes
for aar in target/aar/deps/*.aar; do
  (cd target/aar && rm -f classes.jar && jar xf "../../$aar" classes.jar && cd ../classes && if [ -f ../aar/classes.jar ]; then jar xf ../aar/classes.jar; fi)
done
if ls src/main/jni/*.cpp >/dev/null 2>&1; then
  mkdir -p target/native
  g++ -shared -fPIC -O2 -o target/native/libEditFilters.so src/main/jni/*.cpp -I"$java_home/include" -I"$java_home/include/linux" \
    -I/usr/include/opencv4 -lopencv_core -lopencv_imgproc
fi
# assets: src/main/assets, plus root/installables.zip zipped from src/main/installables (directories before files)
rm -rf target/assets && mkdir -p target/assets/root && cp -r src/main/assets/. target/assets/
(cd src/main/installables && jar cMf ../../../target/assets/root/installables.zip .)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A target/assets \
  -I "$res_apk" -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.ralveno.camera.photoeditor.overam\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/target/assets" > target/test-classes/com/android/tools/test_config.properties
