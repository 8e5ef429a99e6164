#!/usr/bin/env bash
# Run by the pom at generate-sources: unpacks the AARs that target/aar holds, puts their classes into
# target/classes, makes R (the app's and each AAR's) and packs the assets with aapt, and writes
# Robolectric's test_config.
set -e
cd "$(dirname "$0")"
base=$(pwd)
aar="$base/target/aar"
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res=()
pkgs=''
for a in "$aar"/*.aar; do
  d="${a%.aar}"
  rm -rf "$d"; mkdir "$d"
  (cd "$d" && jar xf "$a")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F target/resources.ap_ --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.wellatro.lrst\n' \
  "$base/src/main/AndroidManifest.xml" "$base/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
