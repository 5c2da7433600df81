#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class path and links all resources with
# Debian's aapt: R.java for the app and each library package, and the resources apk Robolectric reads.
set -euo pipefail
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/ids/values" "$T/assets"
res=(-S src/main/res)
packages=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt v1 rejects some forms of these AARs; rewritten in the unpacked copy only
      rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v3[0-9]-*
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    fi
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/assets/"; fi
  packages+=($(unzip -p "$d/classes.jar" | { grep -aoE '[a-z][a-z0-9_]*(/[a-z][a-z0-9_]*)+/R\$' || true; } | { grep -v '^android/' || true; } | sed 's#/R\$##' | tr / .))
done
# an @id used before its @+id in a library layout: every id is declared once more here
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$T"/aar/*/res src/main/res | sed 's#.*/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/ids/values/ids.xml"
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/assets/"; fi
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.ellador.photolabmaker | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -S "$T/ids" \
  -A "$T/assets" -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.ellador.photolabmaker
PROPS
