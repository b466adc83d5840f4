#!/usr/bin/env bash
# Called by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks each AAR's classes
# into the class path, links the app's res with the AARs' res through aapt (R for the app and every
# library package), and points Robolectric at the linked resource apk.
# Arguments: target folder, framework-res.apk.
set -e
T=$1; FW=$2; A=$T/aar; R=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $R
unpack() {
  for f in $A/$1/*.aar; do
    d=$A/x/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $2; fi
    done
  done
  rm -rf $2/META-INF
}
unpack main $T/classes
unpack test $T/test-classes
res=; pkgs=com.briledor.naturephotoframeneweditor
for f in $A/main/*.aar; do
  d=$A/x/$(basename $f .aar)
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  # support-compat's res repeats androidx.core's attributes, which aapt rejects: androidx.core's is a superset.
  case $d in *support-compat) ;; *) if [ -d $d/res ]; then res="$res -S $d/res"; fi;; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I $FW --extra-packages $pkgs -J $R -F $T/app-res.apk
echo "android_resource_apk=$T/app-res.apk" > $T/test-classes/com/android/tools/test_config.properties
