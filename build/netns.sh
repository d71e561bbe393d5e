#!/usr/bin/env bash
# Makes the network namespaces that the app and the camera stand-in run in, as root:
#   build/netns.sh up NAME N    -> namespaces NAME-app (10.210.N.1/24) and NAME-cam (10.210.N.2/24),
#                                  joined by a veth pair and nothing else; loopback up in both.
#   build/netns.sh down NAME
# The app broadcasts its camera search on its first interface: there it reaches only NAME-cam.
set -eu
cmd=$1 name=$2
if [ "$cmd" = down ]; then
  ip netns del "$name-app" 2>/dev/null || true
  ip netns del "$name-cam" 2>/dev/null || true
  exit 0
fi
n=$3
"$0" down "$name"
ip netns add "$name-app"
ip netns add "$name-cam"
ip link add "v${name:0:10}a" type veth peer name "v${name:0:10}c"
ip link set "v${name:0:10}a" netns "$name-app"
ip link set "v${name:0:10}c" netns "$name-cam"
ip -n "$name-app" addr add "10.210.$n.1/24" broadcast "10.210.$n.255" dev "v${name:0:10}a"
ip -n "$name-cam" addr add "10.210.$n.2/24" broadcast "10.210.$n.255" dev "v${name:0:10}c"
for ns in "$name-app" "$name-cam"; do
  ip -n "$ns" link set lo up
done
ip -n "$name-app" link set "v${name:0:10}a" up
ip -n "$name-cam" link set "v${name:0:10}c" up
