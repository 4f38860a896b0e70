#!/bin/bash
# Runs after dependency:copy-dependencies put every AAR in target/aar-files (and androidx.test AARs in target/test-aar-files).
# 1. unzip each AAR's classes.jar (and libs/*.jar) into target/classes (compile + test class path)
# 2. aapt: R.java for the app and for every AAR package with an R.txt, plus target/resources.ap_
# 3. write com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B=${1:?basedir}; T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
rm -rf $T/aar $T/test-aar
for f in $T/aar-files/*.aar; do n=$(basename $f .aar); mkdir -p $T/aar/$n; unzip -q -o $f -d $T/aar/$n; done
for f in $T/test-aar-files/*.aar; do [ -f "$f" ] || continue; n=$(basename $f .aar); mkdir -p $T/test-aar/$n; unzip -q -o $f -d $T/test-aar/$n; done
cp $T/test-aar/monitor/classes.jar $T/androidx-test-monitor.jar
SARGS=(-S $B/src/main/res); PKGS=()
for d in $T/aar/*/; do
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]   # 11 = nothing matched -x
  done
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && SARGS+=(-S $d/res)
  if [ -s $d/R.txt ] || [ -d $d/res -a -n "$(ls -A $d/res 2>/dev/null)" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); PKGS+=($p)
  fi
done
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd:)
echo "aapt: ${#SARGS[@]} -S args; extra packages: $EXTRA"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $B/src/main/AndroidManifest.xml "${SARGS[@]}" -I $FW \
  -J $T/generated-sources/r ${EXTRA:+--extra-packages $EXTRA} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talsalia.guangdwk
EOP
