#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their resources for aapt),
# generates R with Debian's aapt, and writes Robolectric's test_config.properties.
# Run by Maven (exec-maven-plugin, generate-sources) from the project root.
set -euo pipefail
T=${1:-target}
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=(); pkgs=()
for aar in $(tr ':' '\n' < "$T/aars.txt"); do
  [ -f "$aar" ] || continue
  rel=${aar#"$HOME/.m2/repository/"}; d="$T/aar/$(echo "${rel%.aar}" | tr '/' '_')"
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$T/classes" -x "META-INF/*" || [ $? -eq 11 ]; }
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=lorlatro.com.roastproject
P
