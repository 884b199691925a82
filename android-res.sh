#!/usr/bin/env bash
# Android build step run by Maven (maven-antrun-plugin, phase generate-sources), after
# maven-dependency-plugin copied every AAR dependency (transitive ones and test ones too) into target/aar/.
#  1. unzips each AAR, and its classes.jar (and libs/*.jar) into target/classes, so that the
#     AAR's classes are on the compile and test class paths;
#  2. runs aapt (v1, Debian) over the app's res + every AAR's res: writes R.java for the app package,
#     our own extra packages and every AAR's package, and the resource APK Robolectric reads.
set -euo pipefail
EXTRA_PACKAGES="vn.wellaren.paymentsdk"        # our own packages that use their own R (com.seldafen.android_libs.R is a given file)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)   # fonts the Fontable widgets load
pkgs="$EXTRA_PACKAGES"
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
