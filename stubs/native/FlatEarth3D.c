/*
 * Stand-in for the native map renderer library "FlatEarth3D" (libFlatEarth3D.so), which is not in the
 * tree. It gives a body to every native method that com.evvevan.app.MapView, MapGLView and MapGLCanvas
 * declare. It is not a renderer: it holds the map state the Java side creates and frees and does the
 * arithmetic the Java side asks of it (Web Mercator between lat/lng and screen pixels, zoom, pan,
 * animated zoom/pan, touch gestures with scroll, pinch, double-tap zoom and fling, and requests for the
 * tiles of the visible area), and draws nothing beyond a plain background (glClear through
 * android.opengl.GLES20). Overlay drawing calls reach a canvas that only keeps its settings.
 * The earth is flat: altitude is always 0 and the globe state uses the same Mercator arithmetic.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define TILE_SIZE 256.0
#define MIN_ZOOM 1.0
#define MAX_ZOOM 22.0
#define MAX_LOD 22
#define MAX_LAT 85.05112877980659
#define MAX_TOUCHES 10
#define SAMPLES 8
#define ANIM_SECONDS 0.35
#define FLING_FRICTION 4.0      /* 1/s: velocity decays as exp(-FLING_FRICTION * t) */
#define FLING_MIN_VELOCITY 50.0 /* px/s */
#define FLING_STOP_VELOCITY 10.0
#define MAX_TILES_PER_TYPE 512

/* Gesture phases and codes, as MapView declares them. */
enum { TOUCH_BEGAN, TOUCH_MOVED, TOUCH_ENDED, TOUCH_CANCELLED };
enum { G_SINGLE_TAP_UP, G_SINGLE_TAP_CANCEL, G_DOUBLE_TAP, G_LONG_PRESS_POSSIBLE, G_LONG_PRESS_CANCEL, G_SCROLL, G_FLING };
/* Tile resource types, as MapGLView declares them. */
enum { RES_MESH, RES_TEXTURE, RES_WEATHER, RES_USER };
enum { TILE_LOADED = 1, TILE_UNAVAILABLE = 2 };

typedef struct { int lod, x, y, type, status, cached; long bytes; } Tile;

typedef struct {
	long id;
	int active;
	double x, y, downX, downY, downT;
	double sx[SAMPLES], sy[SAMPLES], st[SAMPLES];
	int ns;
} Touch;

typedef struct MapState {
	int globe;
	/* Centre in normalized Mercator (0..1 each way, y growing south) and zoom: the world is
	 * 256 * 2^zoom pixels wide. */
	double cx, cy, zoom;
	int width, height;
	double touchSlop, doubleTapSlop, doubleTapTimeout, longPressTimeout; /* px, px, ms, ms */
	/* animated zoom/pan; start < 0 means "starts at the next update" */
	int animating;
	double animStart, fromX, fromY, fromZoom, toX, toY, toZoom;
	/* fling, in screen px/s */
	int flinging;
	double flingVx, flingVy, flingLast;
	/* touches */
	Touch touches[MAX_TOUCHES];
	int moved, longPressPending, pinching, doubleTapped, scrollConsumed;
	double pinchDist, pinchZoom, pinchMidX, pinchMidY;
	double lastTapT, lastTapX, lastTapY;
	int dirty;
	/* tile tree: what is known about each (lod, x, y, type) */
	Tile *tiles;
	int nTiles, capTiles;
} MapState;

typedef struct { MapState *owner; double cx, cy, zoom; int width, height; } ViewState;

typedef struct { ViewState *view; int texturesLoaded; int photos; } Renderer;

typedef struct { ViewState *view; float dashPeriod, dashOn, arrowSize, arrowPeriod; } Canvas;

typedef struct { long length; unsigned char bytes[]; } RawData;

#define PTR(p) ((void *)(intptr_t)(p))
#define JPTR(p) ((jlong)(intptr_t)(p))

/* ---- Web Mercator ---- */

static double clampd(double v, double lo, double hi) { return v < lo ? lo : (v > hi ? hi : v); }

static double worldSize(double zoom) { return TILE_SIZE * pow(2.0, zoom); }

static double lonToX(double lon) { return (lon + 180.0) / 360.0; }

static double latToY(double lat)
{
	double s = sin(clampd(lat, -MAX_LAT, MAX_LAT) * M_PI / 180.0);
	return 0.5 - log((1.0 + s) / (1.0 - s)) / (4.0 * M_PI);
}

static double xToLon(double x)
{
	x = x - floor(x);
	return x * 360.0 - 180.0;
}

static double yToLat(double y)
{
	return 90.0 - 360.0 * atan(exp((y - 0.5) * 2.0 * M_PI)) / M_PI;
}

static double wrapUnit(double x) { return x - floor(x); }

static double clampY(double y) { return clampd(y, latToY(MAX_LAT), latToY(-MAX_LAT)); }

static void pixelsToNorm(double cx, double cy, double zoom, int w, int h, double px, double py, double *nx, double *ny)
{
	double ws = worldSize(zoom);
	*nx = cx + (px - w / 2.0) / ws;
	*ny = cy + (py - h / 2.0) / ws;
}

static void normToPixels(double cx, double cy, double zoom, int w, int h, double nx, double ny, double *px, double *py)
{
	double ws = worldSize(zoom);
	double dx = nx - cx;
	dx -= floor(dx + 0.5); /* the nearer copy of the world */
	*px = w / 2.0 + dx * ws;
	*py = h / 2.0 + (ny - cy) * ws;
}

/* Moves the centre so that the point under screen (fx, fy) stays there while zoom changes to z. */
static void zoomAbout(MapState *s, double z, double fx, double fy)
{
	double nx, ny;
	z = clampd(z, MIN_ZOOM, MAX_ZOOM);
	pixelsToNorm(s->cx, s->cy, s->zoom, s->width, s->height, fx, fy, &nx, &ny);
	s->zoom = z;
	s->cx = wrapUnit(nx - (fx - s->width / 2.0) / worldSize(z));
	s->cy = clampY(ny - (fy - s->height / 2.0) / worldSize(z));
	s->dirty = 1;
}

static void panPixels(MapState *s, double dx, double dy)
{
	double ws = worldSize(s->zoom);
	s->cx = wrapUnit(s->cx - dx / ws);
	s->cy = clampY(s->cy - dy / ws);
	s->dirty = 1;
}

/* ---- tile tree ---- */

static Tile *findTile(MapState *s, int lod, int x, int y, int type)
{
	for (int i = 0; i < s->nTiles; i++) {
		Tile *t = &s->tiles[i];
		if (t->lod == lod && t->x == x && t->y == y && t->type == type)
			return t;
	}
	return NULL;
}

static void setTile(MapState *s, int lod, int x, int y, int type, int status, int cached, long bytes)
{
	Tile *t = findTile(s, lod, x, y, type);
	if (t == NULL) {
		if (s->nTiles == s->capTiles) {
			s->capTiles = s->capTiles ? s->capTiles * 2 : 256;
			s->tiles = realloc(s->tiles, sizeof(Tile) * s->capTiles);
		}
		t = &s->tiles[s->nTiles++];
		t->lod = lod; t->x = x; t->y = y; t->type = type;
	}
	t->status = status;
	t->cached = cached;
	t->bytes = bytes;
}

/* Drops the tiles for which drop() says so. */
static void filterTiles(MapState *s, int (*drop)(Tile *))
{
	int n = 0;
	for (int i = 0; i < s->nTiles; i++)
		if (!drop(&s->tiles[i]))
			s->tiles[n++] = s->tiles[i];
	s->nTiles = n;
	s->dirty = 1;
}

static int dropAll(Tile *t) { (void)t; return 1; }
static int dropUnavailable(Tile *t) { return t->status == TILE_UNAVAILABLE; }
static int dropWeather(Tile *t) { return t->type == RES_WEATHER; }

/* ---- JNI helpers ---- */

/* Hands a gesture to MapView.simpleGesture; true when MapView or an overlay took it. */
static int callSimpleGesture(JNIEnv *env, jobject mapView, int phase, double x, double y, double timeoutMs)
{
	if ((*env)->ExceptionCheck(env))
		return 1;
	jclass cls = (*env)->GetObjectClass(env, mapView);
	jmethodID m = (*env)->GetMethodID(env, cls, "simpleGesture", "(IFFJ)Z");
	(*env)->DeleteLocalRef(env, cls);
	if (m == NULL)
		return 0;
	jboolean r = (*env)->CallBooleanMethod(env, mapView, m, (jint)phase, (jfloat)x, (jfloat)y, (jlong)timeoutMs);
	if ((*env)->ExceptionCheck(env))
		return 1;
	return r ? 1 : 0;
}

static MapState *newState(int globe)
{
	MapState *s = calloc(1, sizeof(MapState));
	s->globe = globe;
	s->cx = 0.5;
	s->cy = 0.5;
	s->zoom = 3.0;
	s->width = 1;
	s->height = 1;
	s->touchSlop = 8;
	s->doubleTapSlop = 100;
	s->doubleTapTimeout = 300;
	s->longPressTimeout = 400;
	s->lastTapT = -1e9;
	s->dirty = 1;
	for (int i = 0; i < MAX_TOUCHES; i++)
		s->touches[i].id = -1;
	return s;
}

/* ---- MapView ---- */

JNIEXPORT jlong JNICALL Java_com_evvevan_app_MapView_nativeStateMercatorNew(JNIEnv *env, jclass c)
{
	return JPTR(newState(0));
}

JNIEXPORT jlong JNICALL Java_com_evvevan_app_MapView_nativeStateGlobeNew(JNIEnv *env, jclass c)
{
	return JPTR(newState(1));
}

JNIEXPORT jlong JNICALL Java_com_evvevan_app_MapView_nativeStateFree(JNIEnv *env, jclass c, jlong p)
{
	MapState *s = PTR(p);
	if (s != NULL) {
		free(s->tiles);
		free(s);
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStateSetupGestures(JNIEnv *env, jclass c, jlong p,
		jdouble touchSlop, jdouble doubleTapSlop, jdouble doubleTapTimeout, jdouble longPressTimeout)
{
	MapState *s = PTR(p);
	s->touchSlop = touchSlop;
	s->doubleTapSlop = doubleTapSlop;
	s->doubleTapTimeout = doubleTapTimeout;
	s->longPressTimeout = longPressTimeout;
}

JNIEXPORT jdouble JNICALL Java_com_evvevan_app_MapView_nativeStateGetLat(JNIEnv *env, jclass c, jlong p)
{
	return yToLat(((MapState *)PTR(p))->cy);
}

JNIEXPORT jdouble JNICALL Java_com_evvevan_app_MapView_nativeStateGetLon(JNIEnv *env, jclass c, jlong p)
{
	return xToLon(((MapState *)PTR(p))->cx);
}

JNIEXPORT jdouble JNICALL Java_com_evvevan_app_MapView_nativeStateGetZoom(JNIEnv *env, jclass c, jlong p)
{
	return ((MapState *)PTR(p))->zoom;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStateSetZoom(JNIEnv *env, jclass c, jlong p, jdouble zoom)
{
	MapState *s = PTR(p);
	s->zoom = clampd(zoom, MIN_ZOOM, MAX_ZOOM);
	/* A running animated pan goes on, at the new zoom. */
	s->fromZoom = s->toZoom = s->zoom;
	s->dirty = 1;
}

JNIEXPORT jdouble JNICALL Java_com_evvevan_app_MapView_nativeStateGetAltitudeAt(JNIEnv *env, jclass c, jlong p, jdouble lat, jdouble lon)
{
	return 0.0;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStateSetLatLon(JNIEnv *env, jclass c, jlong p, jdouble lat, jdouble lon)
{
	MapState *s = PTR(p);
	s->cx = wrapUnit(lonToX(lon));
	s->cy = clampY(latToY(lat));
	s->animating = 0;
	s->flinging = 0;
	s->dirty = 1;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStateAnimatedZoomPan(JNIEnv *env, jclass c, jlong p, jdouble zoom, jdouble lat, jdouble lon)
{
	MapState *s = PTR(p);
	s->fromX = s->cx;
	s->fromY = s->cy;
	s->fromZoom = s->zoom;
	s->toX = lonToX(lon);
	s->toX -= floor(s->toX - s->fromX + 0.5); /* the short way round */
	s->toY = clampY(latToY(lat));
	s->toZoom = clampd(zoom, MIN_ZOOM, MAX_ZOOM);
	s->animStart = -1;
	s->animating = 1;
	s->flinging = 0;
	s->dirty = 1;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStatePixelsToGeoCoord(JNIEnv *env, jclass c, jlong p, jdouble x, jdouble y, jdoubleArray geo)
{
	MapState *s = PTR(p);
	double nx, ny;
	pixelsToNorm(s->cx, s->cy, s->zoom, s->width, s->height, x, y, &nx, &ny);
	jdouble out[3] = { yToLat(clampd(ny, 0.0, 1.0)), xToLon(nx), 0.0 };
	jsize n = (*env)->GetArrayLength(env, geo);
	(*env)->SetDoubleArrayRegion(env, geo, 0, n < 3 ? n : 3, out);
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStateGeoCoordToPixels(JNIEnv *env, jclass c, jlong p, jdouble lat, jdouble lon, jdouble alt, jdoubleArray xy)
{
	MapState *s = PTR(p);
	jdouble out[2];
	normToPixels(s->cx, s->cy, s->zoom, s->width, s->height, lonToX(lon), latToY(lat), &out[0], &out[1]);
	(*env)->SetDoubleArrayRegion(env, xy, 0, 2, out);
}

static Touch *touchFor(MapState *s, long id, int create)
{
	for (int i = 0; i < MAX_TOUCHES; i++)
		if (s->touches[i].active && s->touches[i].id == id)
			return &s->touches[i];
	if (!create)
		return NULL;
	for (int i = 0; i < MAX_TOUCHES; i++)
		if (!s->touches[i].active) {
			memset(&s->touches[i], 0, sizeof(Touch));
			s->touches[i].active = 1;
			s->touches[i].id = id;
			return &s->touches[i];
		}
	return NULL;
}

static int activeTouches(MapState *s, Touch **a, Touch **b)
{
	int n = 0;
	for (int i = 0; i < MAX_TOUCHES; i++)
		if (s->touches[i].active) {
			if (n == 0 && a) *a = &s->touches[i];
			if (n == 1 && b) *b = &s->touches[i];
			n++;
		}
	return n;
}

static void addSample(Touch *t, double x, double y, double time)
{
	int i = t->ns % SAMPLES;
	t->sx[i] = x; t->sy[i] = y; t->st[i] = time;
	t->ns++;
}

/* Velocity over the samples of the last 0.1 s, in px/s. */
static void velocity(Touch *t, double *vx, double *vy)
{
	int last = (t->ns - 1) % SAMPLES, first = last;
	int count = t->ns < SAMPLES ? t->ns : SAMPLES;
	for (int k = 1; k < count; k++) {
		int i = (t->ns - 1 - k) % SAMPLES;
		if (t->st[last] - t->st[i] > 0.1)
			break;
		first = i;
	}
	double dt = t->st[last] - t->st[first];
	*vx = dt > 0 ? (t->sx[last] - t->sx[first]) / dt : 0;
	*vy = dt > 0 ? (t->sy[last] - t->sy[first]) / dt : 0;
}

static void startPinch(MapState *s)
{
	Touch *a = NULL, *b = NULL;
	activeTouches(s, &a, &b);
	s->pinching = 1;
	s->pinchDist = hypot(a->x - b->x, a->y - b->y);
	s->pinchZoom = s->zoom;
	s->pinchMidX = (a->x + b->x) / 2;
	s->pinchMidY = (a->y + b->y) / 2;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapView_nativeStateTouchEvent(JNIEnv *env, jobject mapView, jlong p,
		jint phase, jlong touchID, jfloat x, jfloat y, jdouble time)
{
	MapState *s = PTR(p);
	Touch *t, *a = NULL, *b = NULL;
	int n;

	switch (phase) {
	case TOUCH_BEGAN:
		t = touchFor(s, touchID, 1);
		if (t == NULL)
			return;
		t->x = t->downX = x;
		t->y = t->downY = y;
		t->downT = time;
		addSample(t, x, y, time);
		s->flinging = 0;
		n = activeTouches(s, NULL, NULL);
		if (n == 1) {
			s->moved = 0;
			s->doubleTapped = 0;
			s->scrollConsumed = 0;
			if (time - s->lastTapT <= s->doubleTapTimeout * 0.001
					&& hypot(x - s->lastTapX, y - s->lastTapY) <= s->doubleTapSlop) {
				s->doubleTapped = 1;
				s->lastTapT = -1e9;
				callSimpleGesture(env, mapView, G_SINGLE_TAP_CANCEL, x, y, 0);
				if (!callSimpleGesture(env, mapView, G_DOUBLE_TAP, x, y, 0)) {
					/* zoom in one level around the tapped point */
					MapState probe = *s;
					probe.tiles = NULL;
					zoomAbout(&probe, s->zoom + 1.0, x, y);
					s->fromX = s->cx; s->fromY = s->cy; s->fromZoom = s->zoom;
					s->toX = probe.cx; s->toX -= floor(s->toX - s->fromX + 0.5);
					s->toY = probe.cy; s->toZoom = probe.zoom;
					s->animStart = -1;
					s->animating = 1;
					s->dirty = 1;
				}
			} else {
				s->longPressPending = 1;
				callSimpleGesture(env, mapView, G_LONG_PRESS_POSSIBLE, x, y, s->longPressTimeout);
			}
		} else {
			/* a second finger: no tap or long press, start pinching */
			s->moved = 1;
			if (s->longPressPending) {
				s->longPressPending = 0;
				callSimpleGesture(env, mapView, G_LONG_PRESS_CANCEL, x, y, 0);
			}
			if (n == 2)
				startPinch(s);
		}
		break;

	case TOUCH_MOVED:
		t = touchFor(s, touchID, 0);
		if (t == NULL)
			return;
		if (x == t->x && y == t->y)
			return;
		{
			double dx = x - t->x, dy = y - t->y;
			t->x = x;
			t->y = y;
			addSample(t, x, y, time);
			if (!s->moved && hypot(x - t->downX, y - t->downY) > s->touchSlop) {
				s->moved = 1;
				if (s->longPressPending) {
					s->longPressPending = 0;
					callSimpleGesture(env, mapView, G_LONG_PRESS_CANCEL, x, y, 0);
				}
			}
			n = activeTouches(s, &a, &b);
			if (n == 1) {
				if (s->doubleTapped)
					break;
				/* MapView consumes moves within the touch slop and those an overlay takes */
				s->scrollConsumed = callSimpleGesture(env, mapView, G_SCROLL, dx, dy, 0);
				if (!s->scrollConsumed)
					panPixels(s, dx, dy);
			} else if (n >= 2 && s->pinching && (t == a || t == b)) {
				double dist = hypot(a->x - b->x, a->y - b->y);
				double midX = (a->x + b->x) / 2, midY = (a->y + b->y) / 2;
				panPixels(s, midX - s->pinchMidX, midY - s->pinchMidY);
				if (s->pinchDist > 0 && dist > 0)
					zoomAbout(s, s->pinchZoom + log2(dist / s->pinchDist), midX, midY);
				s->pinchMidX = midX;
				s->pinchMidY = midY;
			}
		}
		break;

	case TOUCH_ENDED:
	case TOUCH_CANCELLED:
		t = touchFor(s, touchID, 0);
		if (t == NULL)
			return;
		if (phase == TOUCH_ENDED) {
			/* a finger that rested before lifting has no velocity left */
			t->x = x;
			t->y = y;
			addSample(t, x, y, time);
		}
		n = activeTouches(s, NULL, NULL);
		if (s->longPressPending) {
			s->longPressPending = 0;
			callSimpleGesture(env, mapView, G_LONG_PRESS_CANCEL, x, y, 0);
		}
		if (phase == TOUCH_ENDED && n == 1) {
			if (!s->moved && !s->doubleTapped && time - t->downT < s->longPressTimeout * 0.001) {
				s->lastTapT = time;
				s->lastTapX = x;
				s->lastTapY = y;
				/* the tap is confirmed once no second tap comes within the double-tap timeout */
				callSimpleGesture(env, mapView, G_SINGLE_TAP_UP, x, y, s->doubleTapTimeout);
			} else if (s->moved && !s->pinching && !s->doubleTapped && !s->scrollConsumed) {
				double vx, vy;
				velocity(t, &vx, &vy);
				if (hypot(vx, vy) >= FLING_MIN_VELOCITY && !callSimpleGesture(env, mapView, G_FLING, vx, vy, 0)) {
					s->flingVx = vx;
					s->flingVy = vy;
					s->flingLast = -1;
					s->flinging = 1;
					s->dirty = 1;
				}
			}
		}
		t->active = 0;
		if (n - 1 == 0)
			s->pinching = 0;
		if (n - 1 == 2)
			startPinch(s);
		break;
	}
}

/* ---- MapGLView: state ---- */

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeStateMapTreeReset(JNIEnv *env, jclass c, jlong p)
{
	if (p) filterTiles(PTR(p), dropAll);
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeStateMapTreeResetUnavailable(JNIEnv *env, jclass c, jlong p)
{
	if (p) filterTiles(PTR(p), dropUnavailable);
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeStateMapTreeResetWeather(JNIEnv *env, jclass c, jlong p)
{
	if (p) filterTiles(PTR(p), dropWeather);
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeStateSetViewportSize(JNIEnv *env, jclass c, jlong p, jint w, jint h)
{
	MapState *s = PTR(p);
	s->width = w > 0 ? w : 1;
	s->height = h > 0 ? h : 1;
	s->dirty = 1;
}

static double ease(double t) { return 1.0 - (1.0 - t) * (1.0 - t) * (1.0 - t); }

JNIEXPORT jboolean JNICALL Java_com_evvevan_app_MapGLView_nativeStateUpdate(JNIEnv *env, jclass c, jlong p, jdouble now)
{
	MapState *s = PTR(p);
	int changed = s->dirty;
	s->dirty = 0;

	if (s->animating) {
		if (s->animStart < 0)
			s->animStart = now;
		double t = clampd((now - s->animStart) / ANIM_SECONDS, 0.0, 1.0);
		double e = ease(t);
		s->zoom = s->fromZoom + (s->toZoom - s->fromZoom) * e;
		s->cx = wrapUnit(s->fromX + (s->toX - s->fromX) * e);
		s->cy = clampY(s->fromY + (s->toY - s->fromY) * e);
		if (t >= 1.0)
			s->animating = 0;
		changed = 1;
	}

	if (s->flinging) {
		if (s->flingLast >= 0 && now > s->flingLast) {
			double dt = now - s->flingLast;
			double decay = exp(-FLING_FRICTION * dt);
			/* distance travelled is the integral of v * exp(-k t) over dt */
			double f = (1.0 - decay) / FLING_FRICTION;
			double ws = worldSize(s->zoom);
			s->cx = wrapUnit(s->cx - s->flingVx * f / ws);
			s->cy = clampY(s->cy - s->flingVy * f / ws);
			s->flingVx *= decay;
			s->flingVy *= decay;
			if (hypot(s->flingVx, s->flingVy) < FLING_STOP_VELOCITY)
				s->flinging = 0;
			changed = 1;
		}
		s->flingLast = now;
	}
	return changed ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_evvevan_app_MapGLView_nativeStateNeedsRedraw(JNIEnv *env, jclass c, jlong p)
{
	MapState *s = PTR(p);
	return (s != NULL && (s->dirty || s->animating || s->flinging)) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeStateResourceLoaded(JNIEnv *env, jclass c, jlong p,
		jint lod, jint x, jint y, jint type, jboolean cached, jlong raw)
{
	MapState *s = PTR(p);
	RawData *d = PTR(raw);
	if (s == NULL) {
		free(d);
		return;
	}
	setTile(s, lod, x, y, type, d ? TILE_LOADED : TILE_UNAVAILABLE, cached ? 1 : 0, d ? d->length : 0);
	free(d);
	s->dirty = 1;
}

JNIEXPORT jlong JNICALL Java_com_evvevan_app_MapGLView_nativeStateCopyViewState(JNIEnv *env, jclass c, jlong p)
{
	MapState *s = PTR(p);
	ViewState *v = calloc(1, sizeof(ViewState));
	v->owner = s;
	v->cx = s->cx;
	v->cy = s->cy;
	v->zoom = s->zoom;
	v->width = s->width;
	v->height = s->height;
	return JPTR(v);
}

/* The tile bytes are kept as they came (PNG or JPEG); nothing decodes them, since nothing draws them. */
JNIEXPORT jlong JNICALL Java_com_evvevan_app_MapGLView_nativeDecodeResourceData(JNIEnv *env, jclass c,
		jint lod, jint x, jint y, jint type, jbyteArray data, jlong length)
{
	if (data == NULL || length <= 0)
		return 0;
	RawData *d = malloc(sizeof(RawData) + (size_t)length);
	d->length = (long)length;
	(*env)->GetByteArrayRegion(env, data, 0, (jsize)length, (jbyte *)d->bytes);
	return JPTR(d);
}

/* ---- MapGLView: renderer ---- */

JNIEXPORT jlong JNICALL Java_com_evvevan_app_MapGLView_nativeRendererNew(JNIEnv *env, jclass c, jobject view)
{
	return JPTR(calloc(1, sizeof(Renderer)));
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeRendererFree(JNIEnv *env, jclass c, jlong r)
{
	Renderer *rd = PTR(r);
	if (rd != NULL) {
		free(rd->view);
		free(rd);
	}
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeRendererSetViewState(JNIEnv *env, jclass c, jlong r, jlong v)
{
	Renderer *rd = PTR(r);
	if (rd->view != PTR(v))
		free(rd->view);
	rd->view = PTR(v);
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeRendererTileResourceLoaded(JNIEnv *env, jclass c, jlong r,
		jint lod, jint x, jint y, jint type)
{
	((Renderer *)PTR(r))->texturesLoaded++;
}

static void clearBackground(JNIEnv *env)
{
	jclass gl = (*env)->FindClass(env, "android/opengl/GLES20");
	if (gl == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jmethodID color = (*env)->GetStaticMethodID(env, gl, "glClearColor", "(FFFF)V");
	jmethodID clear = (*env)->GetStaticMethodID(env, gl, "glClear", "(I)V");
	if (color && clear) {
		(*env)->CallStaticVoidMethod(env, gl, color, 0.86f, 0.88f, 0.84f, 1.0f);
		(*env)->CallStaticVoidMethod(env, gl, clear, 0x00004000 /* GL_COLOR_BUFFER_BIT */);
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, gl);
}

/* Asks MapGLView for every tile of the visible area that is not loaded or known to be missing. The
 * Java side drops queued requests before each frame, so each frame asks again. Rows count from the
 * south (TMS), as the tile sources and the offline folders expect. Meshes are not asked for: the
 * earth here is flat. */
static void requestVisibleTiles(JNIEnv *env, jobject view, ViewState *v, float density)
{
	jclass cls = (*env)->GetObjectClass(env, view);
	jmethodID cb = (*env)->GetMethodID(env, cls, "tileResourceCallback", "(IIII)V");
	(*env)->DeleteLocalRef(env, cls);
	if (cb == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	double dz = v->zoom - log2(density > 0 ? density : 1.0f);
	int lod = (int)clampd(floor(dz + 0.5), 0, MAX_LOD);
	int n = 1 << lod;
	double x0, y0, x1, y1;
	pixelsToNorm(v->cx, v->cy, v->zoom, v->width, v->height, 0, 0, &x0, &y0);
	pixelsToNorm(v->cx, v->cy, v->zoom, v->width, v->height, v->width, v->height, &x1, &y1);
	long tx0 = (long)floor(x0 * n), tx1 = (long)floor(x1 * n);
	long ty0 = (long)clampd(floor(y0 * n), 0, n - 1), ty1 = (long)clampd(floor(y1 * n), 0, n - 1);
	if (tx1 - tx0 >= n)
		tx1 = tx0 + n - 1;

	static const int types[] = { RES_TEXTURE, RES_WEATHER, RES_USER };
	for (int k = 0; k < 3; k++) {
		int count = 0;
		for (long ty = ty0; ty <= ty1; ty++)
			for (long tx = tx0; tx <= tx1 && count < MAX_TILES_PER_TYPE; tx++, count++) {
				int x = (int)(((tx % n) + n) % n);
				int y = n - 1 - (int)ty;
				if (v->owner && findTile(v->owner, lod, x, y, types[k]))
					continue;
				(*env)->CallVoidMethod(env, view, cb, lod, x, y, types[k]);
				if ((*env)->ExceptionCheck(env))
					return;
			}
	}
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeRendererDraw(JNIEnv *env, jclass c, jlong r, jobject view,
		jfloat density, jboolean highlightOfflineTiles)
{
	Renderer *rd = PTR(r);
	if (rd == NULL || rd->view == NULL)
		return;
	clearBackground(env);
	requestVisibleTiles(env, view, rd->view, density);
	if ((*env)->ExceptionCheck(env))
		return;

	Canvas canvas = { rd->view, 1.0f, 1.0f, 0.0f, INFINITY };
	jclass cls = (*env)->GetObjectClass(env, view);
	jmethodID cb = (*env)->GetMethodID(env, cls, "overlayRenderCallback", "(J)V");
	(*env)->DeleteLocalRef(env, cls);
	if (cb != NULL)
		(*env)->CallVoidMethod(env, view, cb, JPTR(&canvas));
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeRendererResetPhotos(JNIEnv *env, jclass c, jlong r)
{
	((Renderer *)PTR(r))->photos = 0;
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLView_nativeRendererAddPhoto(JNIEnv *env, jclass c, jlong r,
		jbyteArray jpeg, jlong len, jdouble lat, jdouble lon, jdouble alt, jdouble roll, jdouble pitch, jdouble yaw,
		jdouble aspectRatio, jdouble focalLength)
{
	((Renderer *)PTR(r))->photos++;
}

/* ---- MapGLCanvas: overlay drawing, which draws nothing ---- */

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasSetDash(JNIEnv *env, jobject o, jlong p, jfloat period, jfloat on)
{
	Canvas *cv = PTR(p);
	if (cv) { cv->dashPeriod = period; cv->dashOn = on; }
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasSetArrows(JNIEnv *env, jobject o, jlong p, jfloat size, jfloat period)
{
	Canvas *cv = PTR(p);
	if (cv) { cv->arrowSize = size; cv->arrowPeriod = period; }
}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawGeoSprite(JNIEnv *env, jobject o, jlong p,
		jint res, jdouble lat, jdouble lon, jdouble elev, jfloat radians, jint tint) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawScreenSprite(JNIEnv *env, jobject o, jlong p,
		jint res, jfloat x, jfloat y, jfloat radians, jint tint) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawGeoLineSegment(JNIEnv *env, jobject o, jlong p,
		jdouble lat1, jdouble lon1, jdouble elev1, jdouble lat2, jdouble lon2, jdouble elev2, jfloat width, jint color) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawGeoPolyline(JNIEnv *env, jobject o, jlong p,
		jdoubleArray coords, jboolean looped, jfloat width, jint color) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawScreenPolyline(JNIEnv *env, jobject o, jlong p,
		jfloatArray matrix, jdoubleArray coords, jboolean looped, jfloat width, jint color) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawGeoPolygon(JNIEnv *env, jobject o, jlong p,
		jdoubleArray coords, jint color) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawScreenPolygon(JNIEnv *env, jobject o, jlong p,
		jfloatArray matrix, jdoubleArray coords, jint color) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawGeoDot(JNIEnv *env, jobject o, jlong p,
		jdouble lat, jdouble lon, jdouble elev, jfloat radius, jint color) {}

JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasDrawText(JNIEnv *env, jobject o, jlong p,
		jfloatArray matrix, jstring text, jfloat size, jint color) {}

/* Left, top, right, bottom of the text laid on its baseline at the origin, from an average glyph
 * advance of 0.55 em, an ascent of 0.8 em and a descent of 0.2 em. */
JNIEXPORT void JNICALL Java_com_evvevan_app_MapGLCanvas_nativeCanvasTextBounds(JNIEnv *env, jobject o, jlong p,
		jstring text, jfloat size, jfloatArray out)
{
	jsize len = text ? (*env)->GetStringLength(env, text) : 0;
	jfloat b[4] = { 0.0f, -0.8f * size, 0.55f * size * len, 0.2f * size };
	(*env)->SetFloatArrayRegion(env, out, 0, 4, b);
}
