#!/bin/bash
# Starts the stand-in backend (stubs/server) in the background on 127.0.0.1:443 unless that port
# already answers with this tree's key, compiling it into target/stub-server/classes first when
# needed; waits until it answers. Idempotent. A server that this work tree started
# (target/stub-server/server.pid) is restarted when its sources or key changed; a server of
# another tree with another key is reported, not touched. Log: target/stub-server/server.log.
set -e
cd "$(dirname "$0")/../.."
out=$PWD/target/stub-server
src=stubs/server/stubserver
cls=$out/classes/stubserver/StubServer.class
[ -f "$out/keystore.p12" ] || bash stubs/server/prepare.sh
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
stale() { [ ! -f "$cls" ] || [ -n "$(find $src -newer "$cls")" ]; }
fingerprint() { openssl x509 -noout -fingerprint -sha256 2>/dev/null | cut -d= -f2; }
samekey() {
  command -v openssl >/dev/null || return 0
  [ "$(echo | openssl s_client -connect 127.0.0.1:443 -servername api.vendor.example 2>/dev/null | fingerprint)" = \
    "$(keytool -exportcert -rfc -alias stub -keystore "$out/keystore.p12" -storepass stubpass 2>/dev/null | fingerprint)" ]
}
if up; then
  pid=$(cat "$out/server.pid" 2>/dev/null || true)
  if [ -n "$pid" ] && { tr '\0' ' ' < /proc/$pid/cmdline; } 2>/dev/null | grep -q -- "-cp $out/classes "; then
    if ! stale && samekey; then exit 0; fi
    kill "$pid"
    for i in $(seq 1 50); do up || break; sleep 0.2; done
  elif samekey; then
    exit 0
  else
    echo "port 443 is held by a server with another key: $(ss -ltnp 2>/dev/null | grep ':443 ')" >&2
    exit 1
  fi
fi
if stale; then
  mkdir -p "$out/classes"
  javac -nowarn -encoding UTF-8 -d "$out/classes" $src/*.java
fi
setsid nohup java -Dfile.encoding=UTF-8 -cp "$out/classes" stubserver.StubServer "$out/keystore.p12" stubpass \
  > "$out/server.log" 2>&1 < /dev/null &
echo $! > "$out/server.pid"
for i in $(seq 1 150); do up && exit 0; sleep 0.2; done
echo "stub server did not start; see $out/server.log" >&2
exit 1
