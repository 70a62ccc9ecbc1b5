#!/usr/bin/env python3
"""Makes src/main/res/raw/client_db, the airspace data file the app copies to Airspace.db.

Plainest working form: the tables that AirportQuery, AirspaceQuery, MergedAirspaceQuery and TfrQuery read,
with the *_index tables as plain tables (id, minX, maxX, minY, maxY) instead of R*Tree virtual tables, and a
few rows around one test area (45.0 N, 93.0 W), plus one row of each kind far away (40.0 N, 100.0 W).
Drawing paths are Wire/protobuf DrawingPathList blobs: square rings around each box, their points in Mercator
scaled to 0..2^30 (what Projection.normalizedMercatorToLatLon reads), their bounds and centre in degrees.
Usage: python3 scripts/make_client_db.py [output]
"""
import math
import os
import sqlite3
import struct
import sys

OUT = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'res', 'raw', 'client_db')


def varint(n):
    out = b''
    while True:
        b = n & 0x7f
        n >>= 7
        if n:
            out += bytes([b | 0x80])
        else:
            return out + bytes([b])


def field(tag, payload):  # length-delimited field
    return varint(tag << 3 | 2) + varint(len(payload)) + payload


def f32(tag, value):
    return varint(tag << 3 | 5) + struct.pack('<f', value)


def coordinate(lat, lon):
    return f32(1, lat) + f32(2, lon)


def mercator(lat, lon):
    """(x, y) scaled to 0..2^30, the inverse of Projection.normalizedMercatorToLatLon."""
    y = 0.5 + math.log(math.tan(math.radians(90 - lat) / 2)) / (2 * math.pi)
    return (lon / 360 + 0.5) * 2 ** 30, y * 2 ** 30


def drawing_path_list(box):
    """DrawingPathList{paths: [DrawingPath{latitudes, longitudes (packed), bounds, center}]} of the box's ring."""
    min_x, max_x, min_y, max_y = box
    ring = [mercator(lat, lon) for lat, lon in zip([min_y, max_y, max_y, min_y, min_y], [min_x, min_x, max_x, max_x, min_x])]
    lats = [y for x, y in ring]
    lons = [x for x, y in ring]
    path = (field(1, b''.join(struct.pack('<f', v) for v in lats))
            + field(2, b''.join(struct.pack('<f', v) for v in lons))
            + field(3, field(1, coordinate(min_y, min_x)) + field(2, coordinate(max_y, max_x)))
            + field(4, coordinate((min_y + max_y) / 2, (min_x + max_x) / 2)))
    return field(1, path)


def box(lat, lon, half):
    return (lon - half, lon + half, lat - half, lat + half)


SCHEMA = """
CREATE TABLE airport_index (airport_index_id INTEGER PRIMARY KEY, minX REAL, maxX REAL, minY REAL, maxY REAL);
CREATE TABLE airports (airport_id INTEGER PRIMARY KEY, airport_name TEXT, airport_city TEXT, airport_state TEXT,
  airport_country TEXT, airport_type TEXT, airport_telephone TEXT, airport_render_priority INTEGER,
  airport_ownership_type TEXT, airport_control_type TEXT, airport_has_control_tower INTEGER,
  airport_has_private_operations INTEGER, airport_indicator_icao TEXT);
CREATE TABLE airspace_index (airspace_index_id INTEGER PRIMARY KEY, minX REAL, maxX REAL, minY REAL, maxY REAL);
CREATE TABLE airspaces (airspace_id INTEGER PRIMARY KEY, airspace_name TEXT, airspace_class TEXT,
  airspace_projected_drawing_path BLOB, airspace_airport_id_r INTEGER, airspace_center_latitude REAL,
  airspace_center_longitude REAL, airspace_altitude_minimum INTEGER, airspace_altitude_maximum INTEGER,
  airspace_altitude_minimum_string TEXT, airspace_altitude_maximum_string TEXT, airspace_active_dates TEXT);
CREATE TABLE airspace_areas (airspace_area_id INTEGER PRIMARY KEY, airspace_area_name TEXT,
  airspace_area_projected_drawing_path BLOB, airspace_area_airspace_id_r INTEGER,
  airspace_area_center_latitude REAL, airspace_area_center_longitude REAL,
  airspace_area_altitude_minimum_string TEXT, airspace_area_altitude_maximum_string TEXT,
  airspace_area_altitude_minimum INTEGER, airspace_area_altitude_maximum INTEGER);
CREATE TABLE merged_airspace_index (merged_airspace_index_id INTEGER PRIMARY KEY, minX REAL, maxX REAL, minY REAL, maxY REAL);
CREATE TABLE merged_airspaces (merged_airspace_id INTEGER PRIMARY KEY, merged_airspace_projected_drawing_path BLOB,
  merged_airspace_name TEXT, merged_airspace_center_latitude REAL, merged_airspace_center_longitude REAL,
  merged_airspace_class TEXT, merged_airspace_active_dates TEXT, merged_airspace_default_visibility INTEGER);
CREATE TABLE tfr_index (tfr_index_id INTEGER PRIMARY KEY, minX REAL, maxX REAL, minY REAL, maxY REAL);
CREATE TABLE temporary_flight_restrictions (tfr_id INTEGER PRIMARY KEY, tfr_projected_drawing_path BLOB,
  tfr_description TEXT, tfr_name TEXT, tfr_altitude_minimum INTEGER, tfr_altitude_maximum INTEGER,
  tfr_center_latitude REAL, tfr_center_longitude REAL, tfr_start_date INTEGER, tfr_end_date INTEGER,
  tfr_issue_date INTEGER, tfr_type TEXT, tfr_reason TEXT);
CREATE TABLE tfr_areas (tfr_area_id INTEGER PRIMARY KEY, tfr_area_tfr_id_r INTEGER, tfr_area_projected_drawing_path BLOB,
  tfr_area_name TEXT, tfr_area_altitude_minimum INTEGER, tfr_area_altitude_maximum INTEGER);
"""

# (id, name, city, state, lat, lon, render priority, icao)
AIRPORTS = [
    (1, 'LAKE FIELD', 'NORTH TOWN', 'MN', 45.01, -93.02, 1, 'KLKF'),
    (2, 'RIVER AIRPARK', 'SOUTH TOWN', 'MN', 44.97, -92.96, 2, 'KRVA'),
    (3, 'FAR PLAINS', 'FAR CITY', 'NE', 40.0, -100.0, 1, 'KFPL'),
]
# Classes are lower-case, as the style tables in Airspace and MergedAirspace key them.
# (id, name, class, lat, lon, half size, alt min, alt max, airport id, areas [(id, name, min, max)])
AIRSPACES = [
    (10, 'LAKE CLASS D', 'd', 45.0, -93.0, 0.05, 0, 2500, 1, []),
    (11, 'LAKE CLASS B', 'b', 45.02, -93.02, 0.2, 0, 10000, 1,
     [(101, 'LAKE CLASS B INNER', 0, 10000), (102, 'LAKE CLASS B OUTER', 3000, 10000)]),
    (12, 'RIVER RESTRICTED', 'r', 44.95, -92.95, 0.03, 0, 5000, 2, []),
    (13, 'FAR CLASS C', 'c', 40.0, -100.0, 0.1, 0, 4000, 3, []),
]
# (id, name, class, lat, lon, half size, default visibility)
MERGED = [
    (20, 'LAKE MERGED', 'b', 45.0, -93.0, 0.25, 1),
    (21, 'FAR MERGED', 'c', 40.0, -100.0, 0.2, 0),
]
# (id, name, type, reason, lat, lon, half size, alt min, alt max, areas [(id, min, max)])
TFRS = [
    (30, 'LAKE STADIUM TFR', 'SECURITY', 'Stadium event', 45.03, -93.01, 0.04, 0, 3000, [(301, 0, 3000), (302, 0, 1500)]),
    (31, 'FAR FIRE TFR', 'HAZARDS', 'Fire fighting', 40.0, -100.0, 0.05, 0, 8000, [(311, 0, 8000)]),
]


def main():
    if os.path.exists(OUT):
        os.remove(OUT)
    db = sqlite3.connect(OUT)
    db.executescript(SCHEMA)
    for a in AIRPORTS:
        aid, name, city, state, lat, lon, prio, icao = a
        # The reader places an airport at its index box's minimum corner.
        db.execute('INSERT INTO airport_index VALUES (?,?,?,?,?)', (aid, lon, lon, lat, lat))
        db.execute('INSERT INTO airports (airport_id, airport_name, airport_city, airport_state, airport_country,'
                   ' airport_type, airport_telephone, airport_render_priority, airport_indicator_icao)'
                   ' VALUES (?,?,?,?,?,?,?,?,?)', (aid, name, city, state, 'US', 'AIRPORT', '555-0100', prio, icao))
    for s in AIRSPACES:
        sid, name, cls, lat, lon, half, amin, amax, airport, areas = s
        b = box(lat, lon, half)
        db.execute('INSERT INTO airspace_index VALUES (?,?,?,?,?)', (sid,) + b)
        db.execute('INSERT INTO airspaces VALUES (?,?,?,?,?,?,?,?,?,?,?,?)',
                   (sid, name, cls, drawing_path_list(b), airport, lat, lon, amin, amax,
                    'SFC' if amin == 0 else '%d MSL' % amin, '%d MSL' % amax, None))
        for area_id, area_name, area_min, area_max in areas:
            db.execute('INSERT INTO airspace_areas VALUES (?,?,?,?,?,?,?,?,?,?)',
                       (area_id, area_name, drawing_path_list(b), sid, lat, lon,
                        'SFC' if area_min == 0 else '%d MSL' % area_min, '%d MSL' % area_max, area_min, area_max))
    for m in MERGED:
        mid, name, cls, lat, lon, half, visible = m
        b = box(lat, lon, half)
        db.execute('INSERT INTO merged_airspace_index VALUES (?,?,?,?,?)', (mid,) + b)
        db.execute('INSERT INTO merged_airspaces VALUES (?,?,?,?,?,?,?,?)',
                   (mid, drawing_path_list(b), name, lat, lon, cls, None, visible))
    for t in TFRS:
        tid, name, typ, reason, lat, lon, half, amin, amax, areas = t
        b = box(lat, lon, half)
        db.execute('INSERT INTO tfr_index VALUES (?,?,?,?,?)', (tid,) + b)
        db.execute('INSERT INTO temporary_flight_restrictions VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)',
                   (tid, drawing_path_list(b), reason + ' near ' + name, name, amin, amax, lat, lon,
                    1500000000, 1900000000, 1490000000, typ, reason))
        for area_id, area_min, area_max in areas:
            db.execute('INSERT INTO tfr_areas VALUES (?,?,?,?,?,?)',
                       (area_id, tid, drawing_path_list(box(lat, lon, half / 2)), name, area_min, area_max))
    db.commit()
    db.execute('VACUUM')
    db.close()


if __name__ == '__main__':
    main()
