#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt (v1) against the framework-res.apk given as $1,
# together with the resources of every AAR that maven-dependency-plugin copied to target/aar.
# Writes target/resources.ap_ (used by Robolectric), the app's R.java (target/generated-sources/r-app,
# for kotlinc and javac) and the libraries' R.java (target/generated-sources/r-lib, javac only), and
# unzips each AAR's classes into target/classes.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/gen-res $t/generated-sources/r-all $t/generated-sources/r-app $t/generated-sources/r-lib
mkdir -p $t/aar-x $t/gen-res/values $t/generated-sources/r-all $t/classes
sources=(-S src/main/res)
packages=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $t/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows neither <id name=".."/> nor a format on an attr of the android namespace.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    sources+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# Library layouts may use @id/x before the @+id/x further down: declare every such id up front.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' $t/aar-x/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed -E 's#(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > $t/gen-res/values/ids.xml
sources+=(-S $t/gen-res)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${sources[@]}" \
  -A src/main/assets -I "$framework" -J $t/generated-sources/r-all \
  --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $t/generated-sources/r-app/ce/konverteraksarasunda
mv $t/generated-sources/r-all/ce/konverteraksarasunda/R.java $t/generated-sources/r-app/ce/konverteraksarasunda/
mv $t/generated-sources/r-all $t/generated-sources/r-lib
