#!/bin/bash
# Unpacks the AARs Maven resolved and runs aapt once over the app and AAR resources (R.java + resources.ap_).
set -euo pipefail
: "${BASEDIR:?}" "${WORK:?}" "${FRAMEWORK_APK:?}" "${RES_APK:?}" "${R_DIR:?}" "${CLASSES:?}" "${TEST_CLASSES:?}"
[ -f "$FRAMEWORK_APK" ] || { echo "missing $FRAMEWORK_APK (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$WORK/aar" "$R_DIR" "$RES_APK"
mkdir -p "$WORK/aar" "$R_DIR" "$CLASSES" "$TEST_CLASSES" "$(dirname "$RES_APK")"

res_args=() asset_args=() packages=()
[ -n "${EXTRA_PACKAGES:-}" ] && packages+=("$EXTRA_PACKAGES")
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
n=0

unpack() {  # $1 = file written by dependency:build-classpath, $2 = classes dir, $3 = android res? yes/no
  local list="$1" classes_dir="$2" with_res="$3" aar dir jar pkg
  [ -s "$list" ] || return 0
  IFS=: read -r -a aars < "$list" || true
  for aar in "${aars[@]}"; do
    n=$((n + 1))
    dir="$WORK/aar/$(printf '%02d' "$n")-$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes_dir"; fi
    done
    rm -f "$classes_dir/META-INF/MANIFEST.MF"
    [ "$with_res" = yes ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec \
        sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then asset_args+=(-A "$dir/assets"); fi
  done
}

unpack "$WORK/main-aars.txt" "$CLASSES" yes
unpack "$WORK/test-aars.txt" "$TEST_CLASSES" no

extra=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)

cmd=(aapt package -f -m --auto-add-overlay
     -M "$BASEDIR/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK_APK"
     -S "$BASEDIR/src/main/res" "${res_args[@]}"
     "${asset_args[@]}"
     -J "$R_DIR"
     -F "$RES_APK"
     --extra-packages "$extra")
printf '%q ' "${cmd[@]}" > "$WORK/aapt-command.txt"; echo >> "$WORK/aapt-command.txt"
"${cmd[@]}"
echo "aapt: $(find "$R_DIR" -name R.java | wc -l) R.java files, resource apk: $RES_APK"
