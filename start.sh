#!/bin/bash
# The start: mosquitto, the stand-in servers and the app in Robolectric; the screens go to target/screens/.
# bash start.sh [registered|unbound|unknown|other] [seconds] [on|off]
# (the state of this device in the stand-in's data, how long to run, whether the LAN peer answers)
set -e
cd "$(dirname "$0")"
pgrep -x mosquitto >/dev/null || mosquitto -p 1883 -d
# The MAC the app reads (utils/Mac.java: eth0, eth1, wlan0, wlan1), so that the stand-in knows the device.
mac=""
for i in eth0 eth1 wlan0 wlan1; do
    [ -f /sys/class/net/$i/address ] && { mac=$(tr a-z A-Z < /sys/class/net/$i/address); break; }
done
rm -rf target/screens
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstub.mac="${mac:-00:11:22:33:44:55}" -Dstub.device="${1:-registered}" -Dstart.seconds="${2:-60}" -Dstub.lanpeer="${3:-on}"
ls target/screens
