#!/bin/sh
# Makes R and the resource apk with Debian's aapt (pom.xml runs it at initialize, from the project's root): the app's
# resources and those of every AAR in target/aar, merged as an Android build merges them, with an R class for each
# AAR's package, since their classes.jar read their own R at run time. aapt (v1) reads neither <id name=".."/> nor
# android:lStar (API 31, newer than Debian's framework-res), so copies of the AARs' resources are turned into its forms.
set -e
R=${R_OUT:-target/generated-sources/r}; T=${RES_WORK:-target/aar-res}; rm -rf $T; mkdir -p $T $R
# R_OUT set (.ci/check): the resource apk stays in the work folder
A=${R_OUT:+$T/resources.ap_}; A=${A:-target/resources.ap_}
S=""; P=""
for a in target/aar/*.aar; do
  n=$(basename $a .aar); mkdir -p $T/$n
  unzip -qo $a 'res/*' AndroidManifest.xml -d $T/$n 2>/dev/null || true
  [ -d $T/$n/res ] || continue
  grep -rl 'android:lStar' $T/$n/res | xargs -r sed -i '/android:lStar/d'
  grep -rl '<id ' $T/$n/res | xargs -r sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g'
  S="$S -S $T/$n/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/$n/AndroidManifest.xml | head -1)"
done
exec aapt package -f -m -J $R -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay \
  ${P:+--extra-packages ${P#:}} -I "$1" -F $A
