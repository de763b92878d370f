#!/usr/bin/env bash
# Does for Maven what it can't do itself with Android libraries: unpacks the AARs that
# copy-dependencies left in target/aar (main ones onto the app's class path, test ones onto the
# tests'), compiles the app's resources with theirs through Debian's aapt into R classes and
# target/app.ap_, and tells Robolectric where the manifest and that resource apk are.
set -euo pipefail
t=$PWD/target
res=() packages=()
for scope in main test; do
    classes=$t/classes; [ $scope = test ] && classes=$t/test-classes
    for aar in "$t"/aar/$scope/*.aar; do
        dir=$t/aar/$scope/$(basename "$aar" .aar)
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.calrifen.tye.salemmoderator
END
