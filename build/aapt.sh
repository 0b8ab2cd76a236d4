#!/usr/bin/env bash
# Packs the app's and the AARs' resources with Debian's aapt; writes R.java for every package and the resource apk Robolectric loads.
set -e
cd "$(dirname "$0")/.."
t=target; aar=$t/aar; rm -rf $aar; mkdir -p $aar $t/generated-sources/r $t/robo/com/android/tools $t/classes
for f in $t/aar-files/*.aar; do n=$(basename "$f" .aar); rm -rf "$aar/$n"; unzip -q -o "$f" -d "$aar/$n"; unzip -q -o "$aar/$n/classes.jar" -d $t/classes; sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$aar/$n"/res/values/values.xml 2>/dev/null || true; done
for f in $t/aar-test/*.aar; do [ -e "$t/aar-files/$(basename "$f")" ] && continue; unzip -q -o -p "$f" classes.jar > $t/aar-test/classes.tmp.jar; unzip -q -o $t/aar-test/classes.tmp.jar -d $t/robo; done
res=(-S src/main/res); pk=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/robo/resources.ap_
cat > $t/robo/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$t/robo/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.ralnevio.facesdk
P
