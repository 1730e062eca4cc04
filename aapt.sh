#!/usr/bin/env bash
# Android resource step of the Maven build. exec-maven-plugin runs it in generate-sources, right after
# maven-dependency-plugin has copied every AAR of the build to target/aar/<scope>/<artifactId>-<version>.aar.
#  1. classes.jar (+ libs/*.jar) of each compile/runtime/provided AAR -> target/classes,
#     of each test-scope AAR (androidx.test:monitor, ...) -> target/test-classes.
#  2. aapt (v1) links src/main/res + every AAR's res/ against Debian's API-29 framework-res.apk:
#     R.java for the app package and for every library package -> target/generated-sources/aapt,
#     the resources apk (binary manifest + resources.arsc + res/) -> target/aapt/resources.ap_
# The build folder is the first argument (default ./target).
#  3. target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}
MANIFEST=$PWD/src/main/AndroidManifest.xml
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  echo "aapt.sh: needs Debian's aapt, android-framework-res and unzip (apt-get install aapt android-framework-res unzip)" >&2
  exit 1
fi

X=$T/aar-exploded GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN" "$T/aapt"
mkdir -p "$X" "$GEN" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools"

RES=() PKGS=()
shopt -s nullglob
for aar in "$T"/aar/{compile,runtime,provided,test}/*.aar; do
  scope=$(basename "$(dirname "$aar")") d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes
  if [ "$scope" = test ]; then out=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ "$scope" = test ]; then continue; fi     # test-only AARs: classes only
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  # a library with a non-empty R.txt refers to its own R class: aapt must write one for its package
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# copy-dependencies never deletes: drop the copies so a removed or re-versioned AAR cannot linger
rm -rf "$T/aar"

ARGS=(package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" -S src/main/res "${RES[@]}")
if [ -d src/main/assets ]; then ARGS+=(-A src/main/assets); fi
if [ ${#PKGS[@]} -gt 0 ]; then ARGS+=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"); fi
ARGS+=(-J "$GEN" -F "$T/aapt/resources.ap_")
echo "aapt.sh: $AAPT ${ARGS[*]}"
"$AAPT" "${ARGS[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/aapt/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
EOF
echo "aapt.sh: R.java for $(find "$GEN" -name R.java | wc -l) packages, res of $(( ${#RES[@]} / 2 )) AARs -> target/aapt/resources.ap_"
