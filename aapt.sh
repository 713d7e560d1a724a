#!/bin/bash
# Puts every AAR's classes on the class path and makes R and the resource apk with aapt (run by Maven).
set -e
T=target; mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(); PKGS=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename "$aar" .aar); rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -E -e 's/<id(\s)/<item type="id"\1/g' \
      -e 's/<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?/<attr name="\2"/g' -e 's/"@id\//"@+id\//g' {} +
    RES+=(-S "$d/res"); PKGS+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
