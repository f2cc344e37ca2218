#!/bin/bash
# Android resources for a plain Maven build, with Debian's aapt (v1).
# Run by exec-maven-plugin in generate-sources from the project's base directory, after
# maven-dependency-plugin copied the AARs to target/aar/<scope>/*.aar. It
#   - puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
#     target/classes (compile, provided and runtime AARs) or target/test-classes (test AARs);
#   - links src/main/res, stubs/res, then every AAR's res/, against the API 29 framework-res.apk into
#     target/resources.ap_, with src/main/assets and the AARs' assets/;
#   - writes R.java for the app and for each library package (not for packages whose R.java
#     is kept by hand in src/main/java) to target/generated-sources/aapt;
#   - writes com/android/tools/test_config.properties, which Robolectric reads.
# Needs the Debian packages aapt and android-framework-res (installed here if missing and root).
set -euo pipefail

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
OUT=target
GEN=$OUT/generated-sources/aapt
EXPLODED=$OUT/aar-exploded

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "aapt.sh: installing aapt android-framework-res"
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
  else
    echo "aapt.sh: needs: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

unpack() { # unpack ZIP DIR
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$OLDPWD/$1"); fi
}
package_of() { # package_of MANIFEST
  sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q;}' "$1"
}

# R classes kept by hand in src/main/java, e.g. androidx.recyclerview
KEEP_R=" $(find src/main/java -name R.java 2>/dev/null | sed 's#^src/main/java/##; s#/R\.java$##; s#/#.#g' | tr '\n' ' ' || true) "

rm -rf "$GEN" "$EXPLODED"
mkdir -p "$GEN" "$EXPLODED" "$OUT/classes" "$OUT/test-classes/com/android/tools"

RES=()
ASSETS=()
PACKAGES=()
[ -d src/main/res ] && RES+=(-S src/main/res)
# the Popinfo stand-in's resources (stubs/res) get their own R class, as the SDK's AAR would
[ -d stubs/res ] && RES+=(-S stubs/res) && PACKAGES+=(jp.iridge.popinfo.sdk)
[ -d src/main/assets ] && ASSETS+=(-A src/main/assets)

for aar in "$OUT"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")
  dir=$EXPLODED/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unpack "$aar" "$dir"
  if [ "$scope" = test ]; then classes=$OUT/test-classes; else classes=$OUT/classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unpack "$jar" "$classes"; fi
  done
  [ "$scope" = test ] && continue
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand
    find "$dir/res" -path '*/values*/*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then ASSETS+=(-A "$dir/assets"); fi
  pkg=$(package_of "$dir/AndroidManifest.xml")
  if [ -s "$dir/R.txt" ] && [[ "$KEEP_R" != *" $pkg "* ]]; then PACKAGES+=("$pkg"); fi
done

EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)")
fi

aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" \
  "${RES[@]}" "${ASSETS[@]}" "${EXTRA[@]}" -J "$GEN" -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$OUT/resources.ap_
android_custom_package=$(package_of "$MANIFEST")
EOF
