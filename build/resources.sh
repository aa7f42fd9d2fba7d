#!/usr/bin/env bash
# Links the app's resources with those of its AAR libraries through Debian's aapt, and puts the
# AARs' classes on the class path. Called by the Maven build (generate-sources) with target/ as $1.
# - every AAR that maven-dependency-plugin copies into $1/aar-files is unpacked into $1/aar/<name>/ and
#   has its classes.jar
#   (and libs/*.jar) unzipped into $1/classes, which javac, kotlinc and surefire all read (of its
#   META-INF only the Kotlin module files, which kotlinc needs for top-level functions);
# - aapt writes R.java for the manifest's package, for every R package that the code imports and
#   for each AAR's package (all with the same ids) into $1/generated-sources/r, and the resource
#   APK that Robolectric reads (binary resources) into $1/resources.ap_;
# - com/android/tools/test_config.properties tells Robolectric where the manifest, APK and assets are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
# the R packages that the code uses besides the manifest's package
app_packages=(
  com.evrirex.parentsmeeting.module.home
  com.evrirex.parentsmeeting.base
  com.evrirex.base.liveframework
  com.evrirex.ui.component
  com.evrirex.lib.share
  com.evrirex.parentsmeeting.module.fusionlogin
  com.evrirex.parentsmeeting.module.browser
  com.evrirex.parentsmeeting.module.player
  com.evrirex.parentsmeeting.modules.livebusiness
  com.evrirex.parentsmeeting.modules.personals
  com.evrirex.parentsmeeting.modules.studycenter
  com.evrirex.parentsmeeting.modules.contentcenter
  com.evrirex.parentsmeeting.modules.livepublic
  com.evrirex.parentsmeeting.modules.livevideo
  com.evrirex.parentsmeeting.modules.groupclass
  com.evrirex.parentsmeeting.modules.xesmall
  com.evrirex.parentsmeeting.modules.listenread
  com.evrirex.parentsmeeting.modules.newinstantvideo
  com.evrirex.parentsmeeting.modules.chinesepreview
  com.evrirex.parentsmeeting.modules.downLoad
  com.garrora.wxspeech.speechrecognizer
)
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(-S "$base/src/main/res")
for file in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$file" .aar)"
  if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$file" -d "$dir"
  fi
done
packages=("${app_packages[@]}")
for aar in "$target"/aar/*/; do
  stamp="$aar/.unzipped"
  if [ ! -e "$stamp" ]; then
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
      # kotlinc finds a library's top-level functions (viewModelScope, ...) through its module file
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; }
    done
    touch "$stamp"
  fi
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
assets_args=()
# aapt 10 refuses asset file names outside printable ASCII (the live rooms' plugin configurations
# have Chinese names), so aapt gets a copy of the ASCII-named assets and the others are added to the
# APK afterwards (AssetManager reads UTF-8 entry names).
if [ -d "$base/src/main/assets" ]; then
  rm -rf "$target/ascii-assets"; mkdir -p "$target/ascii-assets"
  (cd "$base/src/main/assets" && { find . -type f | LC_ALL=C grep -v $'[^\x20-\x7e]' || true; } | while read -r f; do
    mkdir -p "$target/ascii-assets/$(dirname "$f")"; cp "$f" "$target/ascii-assets/$f"; done)
  assets_args=(-A "$target/ascii-assets")
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# javac writes R's ids into the classes that use them, and the compiler rebuilds only the sources
# whose classes are older or missing: when the ids change, the classes of the project's own sources
# (main and test) go, so that all of them are built again with the new ids.
sum=$(cksum < "$target/generated-sources/r/com/evrirex/parentsmeeting/R.java")
if [ "$sum" != "$(cat "$target/r-ids.sum" 2>/dev/null)" ]; then
  for pair in "src/main/java:classes" "src/test/java:test-classes"; do
    (cd "$base/${pair%%:*}" && find . -name '*.java') | sed 's/\.java$//' | while read -r c; do
      rm -f "$target/${pair#*:}/$c.class" "$target/${pair#*:}/$c"\$*.class
    done
  done
  echo "$sum" > "$target/r-ids.sum"
fi
if [ -d "$base/src/main/assets" ]; then
  python3 - "$base/src/main/assets" "$target/resources.ap_" <<'PY'
import os, sys, zipfile
src, apk = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(apk, 'a', zipfile.ZIP_DEFLATED) as z:
    have = set(z.namelist())
    for root, _, files in os.walk(src):
        for f in files:
            path = os.path.join(root, f)
            name = 'assets/' + os.path.relpath(path, src).replace(os.sep, '/')
            if name not in have:
                z.write(path, name)
PY
fi
config="$target/test-classes/com/android/tools"
mkdir -p "$config"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=com.evrirex.parentsmeeting"
} > "$config/test_config.properties"
