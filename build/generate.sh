#!/usr/bin/env bash
# Run by the build (generate-sources): makes R and the resource package with aapt, the file that tells
# Robolectric where they are, unpacks the AARs, and the native stand-in libYSBNative. Argument: framework-res.apk.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/generated-sources/r" "$target/no-sourcepath" "$target/native" "$target/test-classes/com/android/tools"

# each AAR that the build copied: its classes.jar goes on the class path, its res/ into aapt's run
for file in "$target"/aar/*/*.aar; do
  (cd "$(dirname "$file")" && jar xf "$(basename "$file")" classes.jar AndroidManifest.xml res 2>/dev/null || true)
done

# the app's resources first, then those of each unpacked AAR that has some
res=(-S src/main/res)
packages=eltetor.eltetor:com.brivovik.payment:com.baidu:cn.jalrivia.xfyun
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages+=":$package"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=pelrino.cn
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I "$java_home/include" -I "$java_home/include/linux" \
  -o "$target/native/libYSBNative.so" stubs/native/ysbnative.c

# a key for the chat relay of the stand-in server, which the tests' JVM trusts (the chat client speaks TLS)
if [ ! -f "$target/im-relay.p12" ]; then
  keytool -genkeypair -alias relay -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 \
    -ext SAN=ip:127.0.0.1 -storetype PKCS12 -keystore "$target/im-relay.p12" -storepass standin -keypass standin >/dev/null 2>&1
fi
