#!/usr/bin/env bash
# Links the app's resources with the AARs' through Debian's aapt, writes R for every package,
# puts each AAR's classes on the class path (target/classes) and writes Robolectric's test config.
# Called by Maven (generate-sources) after the AARs are copied to target/aars; each is unpacked
# to target/aars/<artifactId>.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The compiled copy of src/main/java is laid anew after this script (maven-resources-plugin).
rm -rf $T/joined-src
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

for aar in $T/aars/*.aar; do
  dir=${aar%.aar}
  [ -f "$dir/AndroidManifest.xml" ] || unzip -qo "$aar" -d "$dir"
done
# API 29's framework lacks android:lStar, which core's values name; Debian's aapt reads ids only
# as <item type="id">.
sed -i '/android:lStar/d' $T/aars/core/res/values/values.xml
sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' $T/aars/*/res/values/values.xml

python3 build/public_xml.py

res_args=() pkgs=com.lorvevel.libbase:com.lorvevel.libmmi:com.lorvevel.liblogger:com.lorvevel.libmmi1562
for aar in $T/aars/*/; do
  [ -f "$aar/classes.jar" ] && (cd $T/classes && unzip -qo "../../$aar/classes.jar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res"); pkgs="$pkgs:$pkg"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -I $FRAMEWORK --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_

# Without the framework's android:lStar, the libraries' code reads the colour-state-list item's
# lightness through the library's own lStar attribute, which the same item carries.
for r in $(grep -rl 'int ColorStateListItem_lStar' $T/generated-sources/r); do
  grep -q 'ColorStateListItem_android_lStar' "$r" || perl -pi -e \
    's/^(\s*public static final int )ColorStateListItem_lStar( = \d+;)/$1ColorStateListItem_lStar$2\n$1ColorStateListItem_android_lStar$2/' "$r"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zennolor.audioconnect
PROPS
