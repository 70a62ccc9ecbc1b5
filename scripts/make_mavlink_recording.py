#!/usr/bin/env python3
"""Makes src/main/res/raw/mavlink_recording_ar_short, the recording the app's file link replays
(mavlink/FileMavLinkConnection): runs the vehicle stand-in (standin.VehicleSim), listens where it
sends (UDP 127.0.0.1:14550) for a few seconds and writes each MAVLink v1 frame it gets as one
record: an 8-byte big-endian timestamp in milliseconds, then the frame.

Build first (mvn -q -B test-compile), then from the project root:
    python3 scripts/make_mavlink_recording.py [seconds]
"""
import os
import socket
import struct
import subprocess
import sys
import time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "res", "raw", "mavlink_recording_ar_short")
CLASSPATH = os.pathsep.join(os.path.join(ROOT, "target", d) for d in ("classes", "test-classes"))


def frames(data):
    """Splits a datagram into v1 frames (0xFE, len, seq, sys, comp, id, payload, crc)."""
    i = 0
    while i + 8 <= len(data):
        if data[i] != 0xFE:
            i += 1
            continue
        end = i + data[i + 1] + 8
        if end > len(data):
            break
        yield data[i:end]
        i = end


def main():
    seconds = float(sys.argv[1]) if len(sys.argv) > 1 else 10
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind(("127.0.0.1", 14550))
    sock.settimeout(0.5)
    sim = subprocess.Popen(["java", "-cp", CLASSPATH, "standin.VehicleSim"], stdout=subprocess.DEVNULL)
    records = []
    try:
        end = time.time() + seconds + 2
        while time.time() < end:
            try:
                data, _ = sock.recvfrom(2048)
            except socket.timeout:
                continue
            now = int(time.time() * 1000)
            for frame in frames(data):
                records.append(struct.pack(">q", now) + frame)
    finally:
        sim.terminate()
        sim.wait()
    if not records:
        sys.exit("no frames received from the vehicle stand-in")
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    with open(OUT, "wb") as f:
        f.write(b"".join(records))
    print("wrote %d frames to %s" % (len(records), os.path.relpath(OUT, ROOT)))


if __name__ == "__main__":
    main()
