#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that the dependency plugin copied into
# target/aars, puts its classes into target/classes, and compiles the app's resources with every
# library's into target/resources.ap_ (read by Robolectric) and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aars/*.aar; do
  dir="$t/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt v1 reads an id only as <item type="id">, not as the newer <id> tag.
    if [ -d "$dir/res/values" ]; then
      sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
