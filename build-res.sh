#!/bin/sh
# Run by Maven at generate-sources in target/ (see pom.xml): puts the AAR classes into the class folder,
# merges libvlc's res with the app's, lets aapt make the R classes and the binary resources, and points
# Robolectric at them.
set -e
base=$1
rm -rf aarx res generated-sources/r; mkdir -p aarx res generated-sources/r classes test-classes/com/android/tools
for f in aar/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" classes.jar 'res/*' -d "aarx/$n" || true
  if [ -f "aarx/$n/classes.jar" ]; then unzip -qo "aarx/$n/classes.jar" -x 'META-INF/*' -d classes; fi
done
cp -r aarx/libvlc-all/res/. res/
cp -r "$base/src/main/res/." res/
aapt package -f -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" -S res -S aarx/recyclerview/res \
  -S aarx/core/res --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ \
  --custom-package demo.xm.com.libxmfunsdk --extra-packages androidx.core:androidx.recyclerview
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > test-classes/com/android/tools/test_config.properties
