#!/usr/bin/env bash
# Android resource step for a plain Maven build (run by exec-maven-plugin at
# generate-sources; see pom.xml).  All inputs come from environment variables:
#
#   AAPT            aapt binary (Debian package "aapt", Android 10 = aapt1)
#   FRAMEWORK_RES   android.jar replacement for aapt -I (framework-res.apk, API 29)
#   MANIFEST        app AndroidManifest.xml (aapt1 insists on that file name)
#   RES_DIR         app res/ directory
#   ASSETS_DIR      app assets/ directory (may not exist)
#   WORK            scratch dir (target/android)
#   MAIN_AARS       file with the ':'-separated paths of the compile/runtime AARs,
#                   in Maven class-path order (dependency:build-classpath)
#   TEST_AARS       same for test-only AARs (e.g. androidx.test:monitor)
#   CLASSES_DIR     target/classes        (AAR classes.jar unpacked here)
#   TEST_CLASSES_DIR target/test-classes  (test AAR classes + test_config.properties)
#   R_DIR           generated R.java root (added as a source root by build-helper)
#   APP_EXTRA_PKGS  ':'-separated second packages of the app itself that get a copy of its R
#                   (aapt --extra-packages, the same ids)
#   R_STRATEGY      "rtxt" (default): one small R.java per library package, built from
#                   the library's own R.txt with the app's final ids (like AGP);
#                   "extra-packages": aapt --extra-packages (a full copy of the app R
#                   in every library package: simpler, ~10x more R source to compile)
#
# Outputs: R.java for the app package and every library package, the linked
# resource apk $WORK/resources.ap_, $WORK/R.txt and
# $TEST_CLASSES_DIR/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
export LC_ALL=C

: "${AAPT:=aapt}"
: "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${R_STRATEGY:=rtxt}"
here=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
case "$R_STRATEGY" in rtxt|extra-packages) ;; *)
  echo "android-resources.sh: R_STRATEGY must be rtxt or extra-packages, not '$R_STRATEGY'" >&2; exit 2 ;;
esac
for v in MANIFEST RES_DIR WORK MAIN_AARS TEST_AARS CLASSES_DIR TEST_CLASSES_DIR R_DIR; do
  [ -n "${!v:-}" ] || { echo "android-resources.sh: $v is not set" >&2; exit 2; }
done

if ! command -v "$AAPT" >/dev/null 2>&1; then
  echo "android-resources.sh: '$AAPT' not found. Install it: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
if [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-resources.sh: $FRAMEWORK_RES missing. Install it: apt-get install -y android-framework-res" >&2
  exit 1
fi

rm -rf "$WORK/aar" "$R_DIR" "$WORK/lib-rtxt.tsv"
mkdir -p "$WORK/aar" "$R_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

# ':'-separated list file -> one path per line (file may be missing or empty).
# (build-classpath writes no trailing newline: add one, or `read` drops the last entry)
list_aars() { [ -s "$1" ] && { tr ':' '\n' < "$1"; echo; } | sed '/^[[:space:]]*$/d' || true; }

# Unzip an AAR's classes.jar and libs/*.jar into a class directory.
unpack_classes() { # <unpacked-aar-dir> <dest-class-dir>
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest"
  done
  # never let a library's manifest / module descriptor become the app's
  rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
}

# Make aapt2-era library resources acceptable to aapt1:
#  * <id name="x"/>                        -> <item type="id" name="x"/>
#  * <attr format=".." name="android:x"/>  -> <attr name="android:x"/>  (can't redefine framework attrs)
#  * ="@id/x" (forward reference) in XML files outside values -> ="@+id/x"
sanitize_res() { # <res-dir>
  local res=$1
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
}

manifest_package() { # <AndroidManifest.xml>
  grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'
}

app_pkg=$(manifest_package "$MANIFEST")
[ -n "$app_pkg" ] || { echo "android-resources.sh: no package= in $MANIFEST" >&2; exit 1; }

res_args=(-S "$RES_DIR")
asset_args=()
[ -d "${ASSETS_DIR:-/nonexistent}" ] && asset_args+=(-A "$ASSETS_DIR")
extra_pkgs=()
n=0

# ---- main AARs: classes -> target/classes, res -> aapt overlays (class-path order) ----
while IFS= read -r aar; do
  n=$((n + 1))
  key=$(printf '%03d-%s' "$n" "$(basename "$aar" .aar)")
  d="$WORK/aar/$key"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$CLASSES_DIR"
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then
    case " ${extra_pkgs[*]-} " in *" $pkg "*) ;; *) extra_pkgs+=("$pkg") ;; esac
    [ -s "$d/R.txt" ] && printf '%s\t%s\n' "$pkg" "$d/R.txt" >> "$WORK/lib-rtxt.tsv"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sanitize_res "$d/res"
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
    asset_args+=(-A "$d/assets")
  fi
done < <(list_aars "$MAIN_AARS")

# ---- test-only AARs: classes -> target/test-classes (no resources) ----
while IFS= read -r aar; do
  d="$WORK/aar/test-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$TEST_CLASSES_DIR"
done < <(list_aars "$TEST_AARS")

# ---- aapt: one link of app + all library resources ----
# -S order = precedence (first wins): app, then libraries in class-path order.
# --auto-add-overlay lets later -S dirs add new resources, not only override.
# Libraries' classes.jar reference <lib package>.R, which the AAR does not ship:
# it must be generated with the ids of THIS link (see R_STRATEGY).
extra_arg=()
if [ "$R_STRATEGY" = extra-packages ] && [ ${#extra_pkgs[@]} -gt 0 ]; then
  extra_arg=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")${APP_EXTRA_PKGS:+:$APP_EXTRA_PKGS}")
elif [ -n "${APP_EXTRA_PKGS:-}" ]; then
  extra_arg=(--extra-packages "$APP_EXTRA_PKGS")
fi
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  ${asset_args[@]+"${asset_args[@]}"} \
  -J "$R_DIR" \
  ${extra_arg[@]+"${extra_arg[@]}"} \
  --output-text-symbols "$WORK" \
  -F "$WORK/resources.ap_"

# ---- library R classes from their R.txt (R_STRATEGY=rtxt) ----
nlib=0
if [ "$R_STRATEGY" = rtxt ] && [ -s "$WORK/lib-rtxt.tsv" ]; then
  for pkg in $(cut -f1 "$WORK/lib-rtxt.tsv" | sort -u); do
    out="$R_DIR/${pkg//.//}/R.java"
    mkdir -p "$(dirname "$out")"
    # all R.txt files of AARs sharing this package (usually one)
    mapfile -t txts < <(awk -F'\t' -v p="$pkg" '$1 == p { print $2 }' "$WORK/lib-rtxt.tsv")
    awk -v pkg="$pkg" -f "$here/r-from-rtxt.awk" "$WORK/R.txt" "${txts[@]}" > "$out"
    nlib=$((nlib + 1))
  done
fi
if [ "$R_STRATEGY" = extra-packages ]; then nlib=${#extra_pkgs[@]}; fi

# ---- Robolectric "build system API" config (read from the test class path) ----
cfg="$TEST_CLASSES_DIR/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$cfg")"
{
  echo "# generated by src/build/android-resources.sh"
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$WORK/resources.ap_"
  echo "android_custom_package=$app_pkg"
  # (Robolectric 4.18.1 reads only these three keys; android_merged_assets /
  #  android_merged_resources are ignored: assets go into the apk via aapt -A)
} > "$cfg"

echo "android-resources.sh: $n AARs, $nlib library R classes ($R_STRATEGY), apk $WORK/resources.ap_"
