#!/bin/sh
# Puts the AARs' classes on the class path and makes R and the resource APK (res and
# src/main/assets) with Debian's aapt.
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root.
set -e
T=target
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes $T/test-classes $T/generated-sources/r
RES=""
PKGS=""
for scope in compile test; do
  [ -d $T/aar/$scope ] || continue
  case $scope in compile) OUT=$T/classes ;; *) OUT=$T/test-classes ;; esac
  for aar in $T/aar/$scope/*.aar; do
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $OUT
    for j in "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $OUT
    done
    [ $scope = compile ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      case ":$PKGS:" in *":$p:"*) ;; *) PKGS="${PKGS:+$PKGS:}$p" ;; esac
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.qr.yiai
PROPS
