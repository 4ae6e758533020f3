#!/bin/bash
# Build glue for the stand-in backend (stubs/server), run from the pom in generate-test-resources.
# Writes target/stub-server/hosts (127.0.0.1 for every https://*.example host the sources name, for
# -Djdk.net.hosts.file) and target/stub-server/keystore.p12 (password "stubpass"; one self-signed key
# with all those hosts as subject alternative names, for the server and -Djavax.net.ssl.trustStore).
# The keystore is made once per host set under /tmp/stub-server (or $STUB_SERVER_SHARED) and copied,
# so every work tree trusts whichever copy of the server holds port 443.
set -e
cd "$(dirname "$0")/../.."
out=target/stub-server
mkdir -p "$out"
hosts=$(grep -rhoE 'https://[A-Za-z0-9.-]+\.example' src/main/java stubs/java | sed 's#https://##' | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts.tmp"
mv "$out/hosts.tmp" "$out/hosts"
san=$(echo $hosts | sed 's/ /,dns:/g; s/^/dns:/')
shared=${STUB_SERVER_SHARED:-/tmp/stub-server}/keystore-$(echo "$san" | sha1sum | cut -c1-12).p12
if [ ! -f "$shared" ]; then
  mkdir -p "$(dirname "$shared")"
  tmp="$shared.$$"
  keytool -genkeypair -keystore "$tmp" -storetype PKCS12 -storepass stubpass -keypass stubpass -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" -ext "SAN=$san" >/dev/null 2>&1
  ln "$tmp" "$shared" 2>/dev/null || true
  rm -f "$tmp"
fi
cp "$shared" "$out/keystore.p12"
