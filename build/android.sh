#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars onto the class
# path, makes R with Debian's aapt, writes Robolectric's test config, and makes the TLS key of the
# stand-in content server (stubs/).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
        for j in "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
        done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
        pkgs+=("$pkg")
        # the old support library's resources clash with material's; their R classes still come
        case "$pkg" in android.support.*) ;; *) res+=(-S "$d/res") ;; esac
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=learn.magic.tricks
PROPS
if [ ! -f "$T/stub-tls.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext SAN=dns:articles.example,dns:content.example,dns:home.example,dns:links.example \
        -keystore "$T/stub-key.p12" -storetype PKCS12 -storepass stubstub -keypass stubstub
    keytool -exportcert -alias stub -keystore "$T/stub-key.p12" -storepass stubstub -file "$T/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -keystore "$T/stub-tls.p12" \
        -storetype PKCS12 -storepass stubstub
fi
