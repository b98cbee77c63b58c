#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip each AAR, gather its classes into target/aar-classes,
# make R with Debian's aapt from the app's and the AARs' resources, and tell Robolectric where
# the resource package and manifest are.
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar target/aar-classes target/generated-sources/r
mkdir -p target/aar target/aar-classes target/generated-sources/r target/robolectric/com/android/tools
res=() pkgs=()
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/aar-classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
cat > target/robolectric/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.midevel.scan
PROPS
