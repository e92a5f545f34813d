#!/usr/bin/env bash
# Runs CMD with the ads.example stand-in up: makes target/server/ads.p12 once, starts Server.java in the
# background, waits until it answers, runs CMD, stops the server and exits with CMD's status.
# Usage: bash stubs/server/run.sh mvn -B -ntp test
here=$(cd "$(dirname "$0")" && pwd)
state="$here/../../target/server"
mkdir -p "$state" && state=$(cd "$state" && pwd)
[ -f "$state/ads.p12" ] || keytool -genkeypair -alias ads -keyalg RSA -keysize 2048 -dname CN=ads.example \
    -ext SAN=dns:ads.example -validity 3650 -keystore "$state/ads.p12" -storetype PKCS12 -storepass adsexample \
    -keypass adsexample 2>/dev/null || exit 1
up() { (exec 3<>/dev/tcp/127.0.0.1/80 && exec 4<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
# a server already up (another run) is used as it is
if ! up; then
    java "$here/Server.java" "$here/data" "$state" >"$state/server.log" 2>&1 &
    pid=$!
    trap 'kill $pid 2>/dev/null' EXIT
    until up; do
        kill -0 $pid 2>/dev/null || { cat "$state/server.log"; exit 1; }
        sleep 0.2
    done
fi
"$@"
