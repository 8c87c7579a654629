#!/usr/bin/env bash
# Build step (run by maven-antrun in generate-sources): unpacks the AARs that maven-dependency
# copied to target/aar (main) and target/aar-test (tests only), puts their jars' classes on the
# class path, and makes the R classes and the resource apk with Debian's aapt.
set -euo pipefail
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=() PKGS=()

unpack() { # <aar> <folder its classes go to>
  local rel=${1#$T/} out
  out=$T/aar-x/${rel%.aar}
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$1" -d "$out"
    for j in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF'
    done
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    RES+=(-S "$out/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}

while IFS= read -r aar; do unpack "$aar" "$T/classes"; done < <(find "$T/aar" -name '*.aar' | sort)
while IFS= read -r aar; do
  [ -f "$T/aar/${aar#$T/aar-test/}" ] || unpack "$aar" "$T/test-classes"
done < <(find "$T/aar-test" -name '*.aar' 2>/dev/null | sort)

# R for the app and for every library package with resources; the app's res comes first and wins.
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf "$T/r-new"; mkdir -p "$T/r-new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK" -J "$T/r-new" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${ASSETS[@]}" -F "$T/kralspor.ap_"
# Replace only the R files that changed, so the compiler doesn't rebuild everything each time.
(cd "$T/r-new" && find . -name R.java) | while read -r f; do
  cmp -s "$T/r-new/$f" "$T/generated-sources/r/$f" || { mkdir -p "$(dirname "$T/generated-sources/r/$f")"; cp "$T/r-new/$f" "$T/generated-sources/r/$f"; }
done
