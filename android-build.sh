#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes), links the
# app's and the AARs' resources with Debian's aapt into target/resources.ap_, writes R for every
# package that reads one, and tells Robolectric where the resources are.
set -e
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=com.github.ui.util
for aar in "$out"/aars/*.aar; do
  dir="$out/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=dormevel.picturades
PROPS
