/* Stand-in for the cloud's native client library libICPClient (and the cloud behind it): it implements every
 * native method of com.philips.icpinterface without any network. Each request is accepted (31) and answered in
 * order by one worker thread attached to the JVM, which fills the client's fields as the cloud's reply would and
 * calls its callbackFunction(command, status). The cloud's data (issued identity, uploads, events, relationships,
 * registrations, metadata) lives in memory for the life of the process.
 * Test knob: the system property icpclient.off lists service ids reported as not enabled, e.g. "14,25". */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define S "Ljava/lang/String;"
#define P "com/philips/icpinterface/"
#define D "com/philips/icpinterface/data/"
#define NR 32
#define NZ(s) ((s) ? (s) : "")

typedef struct job job;
typedef void (*run_fn)(JNIEnv *, job *);
struct job { jobject o; int cmd, pos, len; run_fn run; unsigned char *buf; job *next; };
typedef struct blob { char *k; unsigned char *d; int n; struct blob *next; } blob;
/* e: trustor, trustee, delegator, each {id, type, provider} */
typedef struct { char *e[3][3], *type, *meta, **perm; int np, deleg, ttl; time_t made; } rel;
/* f: id, type, action, replyTo, conversationId, data */
typedef struct { char *f[6], **t; int nt, prio, seen; } event;

static JavaVM *vm;
static jclass cSignOn, cSSL, cComp;
static job *head, *tail;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static int started, msgid, seq;
static volatile int live, dling, aborting, dlbytes;
static jobject owner;                   /* the SignOn that signed on last; live while its session is open */
static char me[40], eui[40], key[40];   /* its id; the identity issued by provisioning */
static struct { int cmd, st, msg; char ts[32]; } lasterr = { -1, 0, 0, "" };
static blob *store;
static rel rels[NR];
static event evs[NR];
static jobject sub;                     /* the running event subscription */
static __thread char *pool[256];
static __thread int npool;

/* ---- helpers ---- */
static char *keep(char *s) { if (s && npool < 256) pool[npool++] = s; return s; }
static void drop(void) { while (npool) free(pool[--npool]); }
static char *sdup(const char *s) { return s ? strdup(s) : NULL; }
static int same(const char *a, const char *b) { return !strcmp(a ? a : "", b ? b : ""); }
static char *cut(const char *s, int max) { return s ? keep(strndup(s, max > 0 ? (size_t)max : strlen(s))) : NULL; }

static unsigned long long fnv(const char *s) {
    unsigned long long h = 1469598103934665603ULL;
    while (s && *s) { h ^= (unsigned char)*s++; h *= 1099511628211ULL; }
    return h;
}

static long long crc32b(const unsigned char *p, int n) {
    unsigned long c = 0xFFFFFFFFUL;
    int k;
    while (n-- > 0) for (c ^= *p++, k = 0; k < 8; k++) c = c & 1 ? (c >> 1) ^ 0xEDB88320UL : c >> 1;
    return (long long)(c ^ 0xFFFFFFFFUL);
}

static void stamp(char *out, time_t t) {
    struct tm m;
    gmtime_r(&t, &m);
    strftime(out, 32, "%Y-%m-%dT%H:%M:%SZ", &m);
}

static jfieldID fid(JNIEnv *e, jobject o, const char *n, const char *sig) {
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = (*e)->GetFieldID(e, c, n, sig);
    (*e)->DeleteLocalRef(e, c);
    return f;
}
static int gi(JNIEnv *e, jobject o, const char *n) { return (*e)->GetIntField(e, o, fid(e, o, n, "I")); }
static void si(JNIEnv *e, jobject o, const char *n, int v) { (*e)->SetIntField(e, o, fid(e, o, n, "I"), v); }
static int gz(JNIEnv *e, jobject o, const char *n) { return (*e)->GetBooleanField(e, o, fid(e, o, n, "Z")); }
static void sz(JNIEnv *e, jobject o, const char *n, int v) { (*e)->SetBooleanField(e, o, fid(e, o, n, "Z"), v != 0); }
static long long gj(JNIEnv *e, jobject o, const char *n) { return (*e)->GetLongField(e, o, fid(e, o, n, "J")); }
static jobject go(JNIEnv *e, jobject o, const char *n, const char *sig) { return (*e)->GetObjectField(e, o, fid(e, o, n, sig)); }
static void so(JNIEnv *e, jobject o, const char *n, const char *sig, jobject v) { (*e)->SetObjectField(e, o, fid(e, o, n, sig), v); }
static jstring js(JNIEnv *e, const char *s) { return s ? (*e)->NewStringUTF(e, s) : NULL; }
static void ss(JNIEnv *e, jobject o, const char *n, const char *v) { so(e, o, n, S, js(e, v)); }
static int len(JNIEnv *e, jarray a) { return a ? (*e)->GetArrayLength(e, a) : 0; }
static jobject at(JNIEnv *e, jobjectArray a, int i) { return (*e)->GetObjectArrayElement(e, a, i); }

static char *cstr(JNIEnv *e, jstring j) {
    const char *c;
    char *r;
    if (!j) return NULL;
    c = (*e)->GetStringUTFChars(e, j, NULL);
    r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, j, c);
    return keep(r);
}
static char *gs(JNIEnv *e, jobject o, const char *n) { return cstr(e, go(e, o, n, S)); }
static jobject signOn(JNIEnv *e) {
    return (*e)->GetStaticObjectField(e, cSignOn, (*e)->GetStaticFieldID(e, cSignOn, "signOn", "L" P "SignOn;"));
}

/* Requests are served in the session of the current SignOn only. */
static int session(JNIEnv *e) {
    jobject s = signOn(e);
    int r;
    pthread_mutex_lock(&mu);
    r = live && s && (*e)->IsSameObject(e, owner, s);
    pthread_mutex_unlock(&mu);
    return r;
}

static blob *kv(const char *k) {
    blob *b;
    for (b = store; b; b = b->next) if (!strcmp(b->k, k)) return b;
    return NULL;
}
static void kv_put(const char *k, const void *d, int n) {
    blob *b = kv(k);
    if (!b) { b = calloc(1, sizeof *b); b->k = strdup(k); b->next = store; store = b; }
    free(b->d);
    b->d = malloc(n + 1);
    memcpy(b->d, d, n);
    b->d[n] = 0;
    b->n = n;
}
static int kv_del(const char *k) {
    blob **p, *b;
    for (p = &store; *p; p = &(*p)->next)
        if (!strcmp((*p)->k, k)) { b = *p; *p = b->next; free(b->k); free(b->d); free(b); return 1; }
    return 0;
}

/* ---- requests and replies ---- */
static void record(int cmd, int st, int msg) {
    lasterr.cmd = cmd;
    lasterr.st = st;
    lasterr.msg = msg;
    stamp(lasterr.ts, time(NULL));
}

/* The cloud's reply: the client's callbackFunction(command, status). */
static void done(JNIEnv *e, jobject o, int cmd, int st) {
    jclass c = (*e)->GetObjectClass(e, o);
    if (st) record(cmd, st, gi(e, o, "messageID"));
    (*e)->CallVoidMethod(e, o, (*e)->GetMethodID(e, c, "callbackFunction", "(II)V"), cmd, st);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
}

static void *worker(void *unused) {
    JNIEnv *e;
    job *j;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&e, NULL);
    for (;;) {
        pthread_mutex_lock(&mu);
        while (!head) pthread_cond_wait(&cv, &mu);
        j = head;
        if (!(head = j->next)) tail = NULL;
        pthread_mutex_unlock(&mu);
        (*e)->PushLocalFrame(e, 64);
        /* sign-on, provisioning and de-provisioning are the only requests served without a session */
        if (j->cmd != 0 && j->cmd != 14 && j->cmd != 20 && !session(e)) done(e, j->o, j->cmd, 3);
        else j->run(e, j);
        (*e)->ExceptionClear(e);
        (*e)->PopLocalFrame(e, NULL);
        drop();
        (*e)->DeleteGlobalRef(e, j->o);
        free(j->buf);
        free(j);
    }
    return NULL;
}

static void post(JNIEnv *e, jobject o, int cmd, run_fn run, unsigned char *buf, int n, int pos) {
    job *j = calloc(1, sizeof *j);
    pthread_t t;
    j->o = (*e)->NewGlobalRef(e, o);
    j->cmd = cmd;
    j->run = run;
    j->buf = buf;
    j->len = n;
    j->pos = pos;
    pthread_mutex_lock(&mu);
    if (!started && !pthread_create(&t, NULL, worker, NULL)) { pthread_detach(t); started = 1; }
    if (tail) tail->next = j; else head = j;
    tail = j;
    pthread_cond_signal(&cv);
    pthread_mutex_unlock(&mu);
}

static jint submit(JNIEnv *e, jobject o, int cmd, run_fn run) {
    si(e, o, "messageID", __sync_add_and_fetch(&msgid, 1));
    post(e, o, cmd, run, NULL, 0, 0);
    return 31;
}

/* Queues the rest of a chunked reply; the buffer moves to the new job. */
static void again(JNIEnv *e, job *j) {
    post(e, j->o, j->cmd, j->run, j->buf, j->len, j->pos);
    j->buf = NULL;
}

/* ---- sign-on data: service portals, date and time, time zones ---- */
static const char *tags[] = { "dcs", "dcp", "rdcp", "pairing", "tpns" };
static const struct { const char *cc, *id, *name; int dst; } zones[] = {
    { "NL", "Europe/Amsterdam", "Central European Time", 1 }, { "GB", "Europe/London", "Greenwich Mean Time", 1 },
    { "US", "America/New_York", "Eastern Time", 1 }, { "US", "America/Los_Angeles", "Pacific Time", 1 },
    { "CN", "Asia/Shanghai", "China Standard Time", 0 }, { "IN", "Asia/Kolkata", "India Standard Time", 0 } };

static int portals(JNIEnv *e, jobject o) {
    jobjectArray l = go(e, o, "servicePortalList", "[L" P "ServicePortal$ServicePortalLocal;");
    jobject s = signOn(e), p;
    char *base = s ? gs(e, s, "devicePortalURL1") : NULL, url[300];
    int from = gi(e, o, "fromIndexRequested"), n = 0, i;
    for (i = from; i >= 0 && i < 5 && n < len(e, l); i++, n++) {
        p = at(e, l, n);
        snprintf(url, sizeof url, "%s/%s", base ? base : "", tags[i]);
        ss(e, p, "serviceTag", tags[i]);
        (*e)->SetObjectArrayElement(e, go(e, p, "urlList", "[" S), 0, js(e, url));
        si(e, p, "numberOfServiceParams", 0);
        sz(e, p, "isTrusted", 1);
    }
    si(e, o, "noOfPortalsAvailable", 5);
    si(e, o, "noOfPortalsReturned", n);
    si(e, o, "fromIndexReceived", from);
    return 0;
}

static int datetime(JNIEnv *e, jobject o) {
    char *off = gs(e, o, "timeZoneOffset"), sign = '+';
    int h = 0, m = 0;
    time_t t;
    struct tm tm;
    jobject d = go(e, o, "currentDateTime", "L" D "DateTime;");
    if (off && sscanf(off, "%c%d:%d", &sign, &h, &m) < 2) h = m = 0;
    t = time(NULL) + (sign == '-' ? -60 : 60) * (h * 60 + m);
    gmtime_r(&t, &tm);
    si(e, d, "year", tm.tm_year + 1900);
    si(e, d, "month", tm.tm_mon + 1);
    si(e, d, "day", tm.tm_mday);
    si(e, d, "hour", tm.tm_hour);
    si(e, d, "minute", tm.tm_min);
    si(e, d, "second", tm.tm_sec);
    sz(e, o, "isDSTChangeOverPresent", 0);
    return 0;
}

/* The zones of the product's country (SignOn.productCountry, see setNewLocale), or all when none is set. */
static int timezones(JNIEnv *e, jobject o) {
    jobject s = signOn(e), z;
    jobjectArray l = go(e, o, "timeZonesLocalList", "[L" P "TimeZones$TimeZonesLocal;");
    char *cc = s ? gs(e, s, "productCountry") : NULL;
    int from = gi(e, o, "fromIndex"), total = 0, n = 0, i;
    for (i = 0; i < 6; i++) {
        if (cc && *cc && strcasecmp(cc, zones[i].cc)) continue;
        if (total++ < from || n >= len(e, l)) continue;
        z = at(e, l, n++);
        ss(e, z, "timeZoneId", zones[i].id);
        ss(e, z, "displayName", zones[i].name);
        sz(e, z, "supportsDST", zones[i].dst);
    }
    si(e, o, "totalNumberOfTimesZones", total);
    si(e, o, "numberOfTimeZonesReturned", n);
    return 0;
}

static void r_portal(JNIEnv *e, job *j) { done(e, j->o, 1, portals(e, j->o)); }
static void r_datetime(JNIEnv *e, job *j) { done(e, j->o, 2, datetime(e, j->o)); }
static void r_timezones(JNIEnv *e, job *j) { done(e, j->o, 3, timezones(e, j->o)); }

/* ---- SignOn ---- */
#define IFC "(L" P "ICPClientToAppInterface;)"
static jobject ssl(JNIEnv *e) { return (*e)->NewObject(e, cSSL, (*e)->GetMethodID(e, cSSL, "<init>", "()V")); }
static jmethodID sm(JNIEnv *e, const char *n, const char *sig) { return (*e)->GetMethodID(e, cSSL, n, sig); }
static jobject handler(JNIEnv *e, jobject o) { return go(e, o, "clientToAppInterfaceHandler", "L" P "ICPClientToAppInterface;"); }

static jbyteArray bytes(JNIEnv *e, const char *p, int n) {
    jbyteArray a = (*e)->NewByteArray(e, n);
    (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *)p);
    return a;
}

/* Loads the app's certificates for a new SignOn, sets up TLS, then checks the credentials: the configured ones,
 * else the issued identity. */
static void r_signon(JNIEnv *e, job *j) {
    jobject o = j->o, x = ssl(e), h = handler(e, o), p;
    char *id = gs(e, o, "Eui64"), *pk = gs(e, o, "PrivateKey"), sk[20], tok[300];
    int st = 0, fresh;
    pthread_mutex_lock(&mu);
    live = 0;
    if ((fresh = !(*e)->IsSameObject(e, o, owner))) {
        if (owner) (*e)->DeleteGlobalRef(e, owner);
        owner = (*e)->NewGlobalRef(e, o);
    }
    pthread_mutex_unlock(&mu);
    if (fresh && h) (*e)->CallBooleanMethod(e, x, sm(e, "loadCertificates", IFC "Z"), h);
    (*e)->ExceptionClear(e);
    (*e)->CallObjectMethod(e, x, sm(e, "initializeSession", "()Ljavax/net/ssl/SSLSocketFactory;"));
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); st = 6; }
    else if (!id && eui[0]) { id = eui; pk = key; }
    if (!st) st = !id ? 22 : !pk || !*pk ? 3 : 0;
    live = !st;
    if (!st) {
        snprintf(me, sizeof me, "%s", id);
        snprintf(sk, sizeof sk, "%016llx", fnv(pk) ^ (unsigned long long)time(NULL) ^ ++seq);
        snprintf(tok, sizeof tok, "%s:%s", id, sk);
        so(e, o, "ssoToken", "[B", bytes(e, tok, strlen(tok)));
        so(e, o, "sessionKey", "[B", bytes(e, sk, 16));
        if ((p = go(e, o, "servicePortal", "L" P "ServicePortal;"))) si(e, o, "servicePortalRequestStatus", portals(e, p));
        if ((p = go(e, o, "dateTimeInfo", "L" P "DateTimeInfo;"))) si(e, o, "dateTimeRequestStatus", datetime(e, p));
        if ((p = go(e, o, "timeZones", "L" P "TimeZones;"))) si(e, o, "timeZonesRequestStatus", timezones(e, p));
    }
    done(e, o, 0, st);
}

/* A closed SignOn (no longer the current one) cannot sign on. The network is checked at once, through the app's
 * interface; the rest of the sign-on is the cloud's reply. */
JNIEXPORT jint JNICALL Java_com_philips_icpinterface_SignOn_nativeSignOn(JNIEnv *e, jobject o) {
    jobject h = handler(e, o);
    if (!(*e)->IsSameObject(e, o, signOn(e))) return 17;
    if (h) {
        (*e)->CallVoidMethod(e, ssl(e), sm(e, "checkNetworkSate", IFC "V"), h);
        if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); record(0, 5, gi(e, o, "messageID")); return 5; }
    }
    return submit(e, o, 0, r_signon);
}

JNIEXPORT jint JNICALL Java_com_philips_icpinterface_SignOn_nativeInit(JNIEnv *e, jobject o) { return 0; }

/* Ends the session and unloads the certificates of the SignOn that signed on. */
JNIEXPORT jint JNICALL Java_com_philips_icpinterface_SignOn_nativeClose(JNIEnv *e, jobject o) {
    int mine;
    pthread_mutex_lock(&mu);
    if ((mine = owner && (*e)->IsSameObject(e, o, owner))) {
        live = 0;
        (*e)->DeleteGlobalRef(e, owner);
        owner = NULL;
    }
    pthread_mutex_unlock(&mu);
    if (mine) (*e)->CallBooleanMethod(e, ssl(e), sm(e, "unloadCertificates", "()Z"));
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_philips_icpinterface_SignOn_nativeClientVersion(JNIEnv *e, jobject o) {
    return js(e, "ICPClient stand-in 1.0");
}

/* The lists and the locale are read from SignOn's fields whenever a reply needs them. */
JNIEXPORT jint JNICALL Java_com_philips_icpinterface_SignOn_nativeComponentUpdate(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint JNICALL Java_com_philips_icpinterface_SignOn_nativeDevicePropertiesUpdate(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT void JNICALL Java_com_philips_icpinterface_SignOn_nativeSetLocale(JNIEnv *e, jobject o) {}

static const char *why(int st) {
    switch (st) {
    case 1: return "Invalid parameter";
    case 3: return "Not authenticated";
    case 5: return "Network not available";
    case 6: return "Secure connection could not be set up";
    case 11: return "Download aborted";
    case 12: return "CRC check failed";
    case 22: return "Not provisioned";
    default: return "Operation failed";
    }
}

/* Fills errorDetailsInfo with the last failure. */
JNIEXPORT jint JNICALL Java_com_philips_icpinterface_SignOn_nativeGetErrorDetails(JNIEnv *e, jobject o) {
    jobject d = go(e, o, "errorDetailsInfo", "L" D "ErrorDetails;");
    int st = lasterr.st;
    if (lasterr.cmd < 0) return 0;
    ss(e, d, "timeStamp", lasterr.ts);
    ss(e, d, "errorDescription", why(st));
    si(e, d, "messageId", lasterr.msg);
    (*e)->SetLongField(e, d, fid(e, d, "serverErrorCode", "J"), st == 3 ? 401 : st == 22 ? 403 : st == 18 ? 404 : 0);
    si(e, d, "clientError", st);
    si(e, d, "commandId", lasterr.cmd);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_philips_icpinterface_SignOn_nativeIsServiceEnabled(JNIEnv *e, jclass c, jint id) {
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jstring v = (*e)->CallStaticObjectMethod(e, sys, (*e)->GetStaticMethodID(e, sys, "getProperty", "(" S ")" S),
                                             js(e, "icpclient.off"));
    char *l = cstr(e, v), *p;
    int on = 1;
    for (p = l; p && *p; p++) if ((p == l || p[-1] == ',') && atoi(p) == id) on = 0;
    drop();
    return on;
}

JNIEXPORT jboolean JNICALL Java_com_philips_icpinterface_SignOn_nativeIsTLSEnabled(JNIEnv *e, jclass c) { return 1; }

/* ---- provisioning ---- */
/* The identity is derived from the application's, so the same app gets the same EUI64 again. */
static void r_provision(JNIEnv *e, job *j) {
    char v[300], *ty = gs(e, j->o, "appType");
    unsigned long long h;
    snprintf(v, sizeof v, "%s|%s|%s", NZ(gs(e, j->o, "appID")), NZ(ty), NZ(gs(e, j->o, "username")));
    h = fnv(v);
    snprintf(eui, sizeof eui, "%016llX", h);
    snprintf(key, sizeof key, "%016llX", fnv(eui) ^ h);
    ss(e, j->o, "Eui64", eui);
    ss(e, j->o, "productID", ty);
    snprintf(v, sizeof v, "PR%s", eui + 8);
    ss(e, j->o, "productRegistraionId", v);
    done(e, j->o, 14, 0);
}

static void r_peripheral(JNIEnv *e, job *j) {
    char *id = gs(e, j->o, "deviceID"), v[40];
    if (!id) { done(e, j->o, 38, 1); return; }
    snprintf(v, sizeof v, "%016llX", fnv(id));
    ss(e, j->o, "peripheralEui64", v);
    ss(e, j->o, "peripheralProductType", gs(e, j->o, "deviceType"));
    done(e, j->o, 38, 0);
}

/* Drops the issued identity; the session ends with it. */
static void r_deprovision(JNIEnv *e, job *j) {
    int st = eui[0] ? 0 : 22;
    eui[0] = key[0] = 0;
    live = 0;
    done(e, j->o, 20, st);
}

/* ---- third party notifications: registered tokens are kept per provider ---- */
static void r_tpns(JNIEnv *e, job *j) {
    jobject d = go(e, j->o, "protocolDetils", "L" D "GCMAProtocolDetails;");
    char k[400], *tok = d ? gs(e, d, "gcmaRegisteredToken") : NULL;
    int reg = j->cmd == 25, st = 1;
    if (tok) {
        snprintf(k, sizeof k, "T:%s:%s", NZ(gs(e, d, "provider")), tok);
        if (reg) kv_put(k, "", 0);
        st = reg || kv_del(k) ? 0 : 18;
    }
    sz(e, j->o, reg ? "registrationStatus" : "unregistrationStatus", !st);
    done(e, j->o, j->cmd, st);
}

/* ---- events: published events reach this client when it is a target (or none is named) ---- */
static const char *evf[] = { "eventId", "eventType", "eventActionName", "eventReplyTo", "eventConverstaionId", "eventData" };
static const char *elf[] = { "id", "type", "action", "replyTo", "conversationId", "data" };

static int mine(event *v) {
    int i;
    for (i = 0; i < v->nt; i++) if (same(v->t[i], me)) return 1;
    return !v->nt;
}

static event *find_ev(const char *id) {
    int i;
    for (i = 0; i < NR; i++) if (evs[i].f[0] && same(evs[i].f[0], id)) return &evs[i];
    return NULL;
}

static void unev(event *v) {
    int i;
    for (i = 0; i < 6; i++) free(v->f[i]);
    for (i = 0; i < v->nt; i++) free(v->t[i]);
    free(v->t);
    memset(v, 0, sizeof *v);
}

/* Fills the client's EventLocal slots; with fresh set only events not yet delivered to a subscription. */
static int fill_events(JNIEnv *e, jobject o, int fresh) {
    jobjectArray l = go(e, o, "eventLocal", "[L" D "EventLocal;");
    char *tag = gs(e, o, "serviceTag");
    int i, k, n = 0, avail = 0;
    jobject s;
    for (i = 0; i < NR; i++) {
        if (!evs[i].f[0] || !mine(&evs[i]) || (fresh && evs[i].seen)) continue;
        avail++;
        if (n >= len(e, l)) continue;
        s = at(e, l, n++);
        ss(e, s, "serviceTag", tag);
        for (k = 0; k < 6; k++) ss(e, s, elf[k], evs[i].f[k]);
        si(e, s, "priority", evs[i].prio);
        evs[i].seen |= fresh;
    }
    si(e, o, "noOfEventsAvailable", avail);
    si(e, o, "noOfEventsReturned", n);
    return n;
}

static void deliver(JNIEnv *e) {
    if (sub && fill_events(e, sub, 1)) { si(e, sub, "state", 4); done(e, sub, 10, 0); }
}

static void r_events(JNIEnv *e, job *j) {
    jobject o = j->o;
    jobjectArray a;
    event *v = find_ev(gs(e, o, "eventId"));
    int i, n, from;
    char id[24];
    if (j->cmd == 22) {
        if (v) unev(v);
        sz(e, o, "bIsEventCancelSuccess", v != NULL);
        done(e, o, 22, v ? 0 : 18);
    } else if (j->cmd == 23) {
        a = go(e, o, "targetList", "[" S);
        from = gi(e, o, "iFromTargetIndex");
        for (n = 0; v && from + n >= 0 && from + n < v->nt && n < len(e, a) && n < gi(e, o, "iNumberOfTargets"); n++)
            (*e)->SetObjectArrayElement(e, a, n, js(e, v->t[from + n]));
        si(e, o, "iNumberOfTargetsReturned", n);
        done(e, o, 23, v ? 0 : 18);
    } else {
        for (v = evs; v < evs + NR && v->f[0]; v++);
        if (v == evs + NR || !gs(e, o, "eventType")) { done(e, o, 21, v == evs + NR ? 18 : 1); return; }
        snprintf(id, sizeof id, "evt-%d", ++seq);
        ss(e, o, "eventId", id);
        for (i = 0; i < 6; i++) v->f[i] = sdup(gs(e, o, evf[i]));
        v->prio = gi(e, o, "eventPriority");
        a = go(e, o, "targetList", "[" S);
        v->nt = len(e, a);
        v->t = calloc(v->nt + 1, sizeof *v->t);
        for (i = 0; i < v->nt; i++) v->t[i] = sdup(cstr(e, at(e, a, i)));
        done(e, o, 21, 0);
        if (mine(v)) deliver(e);
    }
}

static void r_fetch(JNIEnv *e, job *j) {
    fill_events(e, j->o, 0);
    done(e, j->o, 7, 0);
}

static void r_substart(JNIEnv *e, job *j) {
    if (sub) (*e)->DeleteGlobalRef(e, sub);
    sub = (*e)->NewGlobalRef(e, j->o);
    si(e, sub, "state", 2);
    done(e, sub, 10, 0);
    deliver(e);
}

static void r_substop(JNIEnv *e, job *j) {
    if (!sub || !(*e)->IsSameObject(e, sub, j->o)) { done(e, j->o, 10, 1); return; }
    (*e)->DeleteGlobalRef(e, sub);
    sub = NULL;
    si(e, j->o, "state", 5);
    done(e, j->o, 10, 0);
}

/* ---- data: uploads are kept under their guid; a download with that guid as query sends them back ---- */
static void r_dcp(JNIEnv *e, job *j) {
    jobject o = j->o;
    jbyteArray a = go(e, o, "data", "[B");
    char k[300], *g = gs(e, o, "dcpGuid");
    blob *b;
    unsigned char *p;
    int n = len(e, a);
    if (j->cmd == 11) {
        snprintf(k, sizeof k, "D:%s", NZ(g));
        if ((b = kv(k))) si(e, o, "dataUploadedSize", b->n);
        done(e, o, 11, b ? 0 : 18);
        return;
    }
    if (!a) { done(e, o, 9, 1); return; }
    p = (unsigned char *)keep(malloc(n + 1));
    (*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *)p);
    if (gj(e, o, "crc") && gj(e, o, "crc") != crc32b(p, n)) { done(e, o, 9, 12); return; }
    snprintf(k, sizeof k, "dcp-%d", ++seq);
    ss(e, o, "guid", k);
    snprintf(k, sizeof k, "D:dcp-%d", seq);
    kv_put(k, p, n);
    si(e, o, "dataUploadedSize", n);
    done(e, o, 9, 0);
}

/* Copies the next chunk into the client's direct buffer; returns its length. */
static int chunk(JNIEnv *e, job *j, jobject bb) {
    int n = j->len - j->pos, cap = (int)(*e)->GetDirectBufferCapacity(e, bb);
    if (n > cap) n = cap;
    memcpy((*e)->GetDirectBufferAddress(e, bb), j->buf + j->pos, n);
    j->pos += n;
    return n;
}

/* Takes bytes [off, off + size) of d (size 0: to the end) as the job's reply; 0 when out of range. */
static int range(job *j, const unsigned char *d, int n, int off, int size) {
    if (off < 0 || off > n) return 0;
    j->len = size > 0 && off + size < n ? size : n - off;
    j->buf = malloc(j->len + 1);
    memcpy(j->buf, d + off, j->len);
    return 1;
}

static void r_download(JNIEnv *e, job *j) {
    jobject o = j->o, bb = go(e, o, "buffer", "Ljava/nio/ByteBuffer;");
    char k[300];
    blob *b;
    int n;
    if (!j->buf) {
        snprintf(k, sizeof k, "D:%s", NZ(gs(e, o, "query")));
        if (!(b = kv(k))) { done(e, o, 24, 18); return; }
        if (!bb || !(*e)->GetDirectBufferCapacity(e, bb) || !range(j, b->d, b->n, gi(e, o, "offset"), gi(e, o, "downloadDataSize"))) {
            done(e, o, 24, 1);
            return;
        }
    }
    n = chunk(e, j, bb);
    si(e, o, "uiCurrentChunkLength", n);
    si(e, o, "responseTotalSize", j->len);
    sz(e, o, "bIsDownloadComplete", j->pos >= j->len);
    done(e, o, 24, 0);
    if (j->pos < j->len) again(e, j);
}

/* File download of a file: URL (or plain path), checked against the CRC at the end. */
static void r_file(JNIEnv *e, job *j) {
    jobject o = j->o, bb = go(e, o, "startAddress", "Ljava/nio/ByteBuffer;");
    char *url = gs(e, o, "url");
    FILE *f;
    long n;
    unsigned char *d;
    int ok, off = j->pos;
    if (!j->buf) {
        if (!url || !(f = fopen(strncmp(url, "file://", 7) ? url : url + 7, "rb"))) { done(e, o, 5, 18); return; }
        fseek(f, 0, SEEK_END);
        n = ftell(f);
        rewind(f);
        d = (unsigned char *)keep(malloc(n + 1));
        n = (long)fread(d, 1, n, f);
        fclose(f);
        if (!bb || !(*e)->GetDirectBufferCapacity(e, bb) || !range(j, d, (int)n, gi(e, o, "offset"), gi(e, o, "size"))) {
            done(e, o, 5, 1);
            return;
        }
        dling = 1;
        aborting = 0;
    }
    if (aborting) { dling = aborting = dlbytes = 0; done(e, o, 5, 11); return; }
    chunk(e, j, bb);
    dlbytes = j->pos;
    si(e, o, "downloadedChunkOffset", gi(e, o, "offset") + off);
    if (j->pos < j->len) { done(e, o, 5, 0); again(e, j); return; }
    ok = !gj(e, o, "crc") || gj(e, o, "crc") == crc32b(j->buf, j->len);
    dling = dlbytes = 0;
    sz(e, o, "isDownloadComplete", 1);
    done(e, o, 5, ok ? 0 : 12);
}

/* The components the client reported (SignOn's NVM list); the cloud has no newer version of them. */
static void r_components(JNIEnv *e, job *j) {
    jobject o = j->o, s = signOn(e), c, r;
    jobjectArray out = go(e, o, "componentInfo", "[L" D "ComponentInfo;");
    jobjectArray in = s ? go(e, s, "nvmComponentInfo", "[L" D "NVMComponentInfo;") : NULL;
    int i, n = 0, v;
    char t[16];
    for (i = 0; i < len(e, in) && n < len(e, out); i++) {
        if (!(c = at(e, in, i))) continue;
        if (!(r = at(e, out, n))) {
            r = (*e)->NewObject(e, cComp, (*e)->GetMethodID(e, cComp, "<init>", "()V"));
            (*e)->SetObjectArrayElement(e, out, n, r);
        }
        n++;
        v = gi(e, c, "componentVersion");
        snprintf(t, sizeof t, "%d", v);
        ss(e, r, "id", gs(e, c, "componentID"));
        si(e, r, "versionNumber", v);
        ss(e, r, "userFriendlyVersion", t);
        ss(e, r, "description", gs(e, c, "componentDescription"));
        sz(e, r, "isUpgradeAvailable", 0);
    }
    si(e, o, "numberOfComponentsReturned", n);
    done(e, o, 4, 0);
}

/* ---- product registration and terms and conditions ---- */
static void r_registration(JNIEnv *e, job *j) {
    jobject o = j->o;
    char k[300], *tag = gs(e, o, "serviceTag"), *mail = gs(e, o, "registerEmailID");
    int st = 0;
    snprintf(k, sizeof k, "R:%s", NZ(tag));
    switch (j->cmd) {
    case 19: kv_put("C:accepted", "", 0); break;
    case 18: si(e, o, "queryStatus", kv("C:accepted") ? 16 : 17); break;
    case 15: if (tag && mail) kv_put(k, mail, strlen(mail)); else st = 1; break;
    case 16: st = !kv_del(k); break;
    default: si(e, o, "queryStatus", kv(k) != NULL);
    }
    done(e, o, j->cmd, st);
}

static void unrel(rel *r) {
    int i, k;
    for (i = 0; i < 3; i++) for (k = 0; k < 3; k++) free(r->e[i][k]);
    for (i = 0; i < r->np; i++) free(r->perm[i]);
    free(r->perm);
    free(r->type);
    free(r->meta);
    memset(r, 0, sizeof *r);
}

/* Resets the account: the cloud forgets everything stored for it. */
static void r_reset(JNIEnv *e, job *j) {
    int i;
    while (store) kv_del(store->k);
    for (i = 0; i < NR; i++) { unrel(&rels[i]); unev(&evs[i]); }
    done(e, j->o, 8, 0);
}

/* ---- pairing ---- */
static const char *entf[] = { "entityRefId", "entityRefType", "entityRefProvider" };
static const char *pef[] = { "PairingEntityId", "PairingEntityType", "PairingEntityProvider" };
static const char *relf[] = { "pairingRcvdRelEntityFrom", "pairingRcvdRelEntityTo", "pairingRcvdRelEntityDelegator" };

static void ent(JNIEnv *e, jobject o, const char *f, char *out[3]) {
    jobject r = go(e, o, f, "L" D "PairingEntitiyReference;");
    int i;
    for (i = 0; i < 3; i++) out[i] = r ? gs(e, r, entf[i]) : NULL;
}

/* A null trustor matches any. */
static rel *find(const char *f, const char *t, const char *type) {
    int i;
    for (i = 0; i < NR; i++)
        if (rels[i].e[0][0] && (!f || same(f, rels[i].e[0][0])) && same(t, rels[i].e[1][0]) && same(type, rels[i].type))
            return &rels[i];
    return NULL;
}

static int perm(rel *r, const char *p) {
    int i;
    for (i = 0; i < r->np; i++) if (same(r->perm[i], p)) return i;
    return -1;
}

static void addperms(JNIEnv *e, rel *r, jobjectArray a) {
    int i;
    char *p;
    for (i = 0; i < len(e, a); i++)
        if ((p = cstr(e, at(e, a, i))) && perm(r, p) < 0) {
            r->perm = realloc(r->perm, (r->np + 1) * sizeof *r->perm);
            r->perm[r->np++] = strdup(p);
        }
}

static void meta(JNIEnv *e, jobject o, const char *txt_f, const char *size_f, const char *id, int max) {
    char k[300];
    blob *b;
    snprintf(k, sizeof k, "M:%s", id);
    b = id ? kv(k) : NULL;
    ss(e, o, txt_f, b ? cut((char *)b->d, max) : NULL);
    si(e, o, size_f, b ? b->n : 0);
}

static void fillrel(JNIEnv *e, jobject x, rel *r, int max) {
    jobject p;
    jobjectArray a = go(e, x, "pairingRcvdRelPermissionArray", "[" S);
    char d[32];
    int i, k;
    for (k = 0; k < 3; k++) {
        if (!(p = go(e, x, relf[k], "L" D "PairingReceivedRelationships$PairingEntity;"))) continue;
        for (i = 0; i < 3; i++) ss(e, p, pef[i], r->e[k][i]);
        meta(e, p, "PairingEntityMetadata", "PairingEntityMetadataSize", r->e[k][0], max);
    }
    ss(e, x, "pairingRcvdRelRelationType", r->type);
    stamp(d, r->made);
    ss(e, x, "pairingRcvdRelCreationDate", d);
    stamp(d, r->made + r->ttl);
    ss(e, x, "pairingRcvdRelExpireDate", r->ttl ? d : NULL);
    ss(e, x, "pairingRcvdRelMetadata", cut(r->meta, max));
    si(e, x, "pairingRcvdRelMetadataSize", r->meta ? (int)strlen(r->meta) : 0);
    sz(e, x, "pairingRcvdRelIsAllowDelegation", r->deleg);
    for (i = 0; i < r->np && i < len(e, a); i++) (*e)->SetObjectArrayElement(e, a, i, js(e, r->perm[i]));
    si(e, x, "pairingRcvdRelNrOfPermissionsRcvd", i);
}

static void r_pair(JNIEnv *e, job *j) {
    jobject o = j->o, attr = go(e, o, "psRelationshipAttrib", "L" D "PairingRelationship;");
    jobjectArray a = go(e, o, "psPermissionArray", "[" S), l;
    char *f[3], *t[3], *g[3], *dl[3], *type = gs(e, o, "psRelationType"), *m, k[300];
    int i, n = 0, total = 0, off = gi(e, o, "psOffset"), in, out, c = j->cmd;
    rel *r;
    ent(e, o, "psTrustor", f);
    ent(e, o, "psTrustee", t);
    ent(e, o, "psTarget", g);
    if (c == 26) {
        type = attr ? gs(e, attr, "pairingRelationshipRelationType") : NULL;
        if (!f[0] || !t[0]) { done(e, o, 26, 1); return; }
        if ((r = find(f[0], t[0], type))) unrel(r);
        else for (i = 0, n = 1; i < NR && !r; i++) if (!rels[i].e[0][0]) r = &rels[i];
        if (!r) { done(e, o, 26, 18); return; }
        ss(e, o, "psAddRelationshipStatus", n ? "created" : "updated");
        ent(e, o, "psDelegator", dl);
        for (i = 0; i < 3; i++) { r->e[0][i] = sdup(f[i]); r->e[1][i] = sdup(t[i]); r->e[2][i] = sdup(dl[i]); }
        r->type = sdup(type);
        r->made = time(NULL);
        if (attr) {
            addperms(e, r, go(e, attr, "pairingRelationshipPermissionArray", "[" S));
            r->deleg = gz(e, attr, "pairingRelationshipIsAllowDelegation");
            r->ttl = gi(e, attr, "pairingRelationshipTTLValue");
        }
        done(e, o, 26, 0);
        return;
    }
    if (c == 34 || c == 35) {
        if (!g[0]) { done(e, o, c, 1); return; }
        snprintf(k, sizeof k, "M:%s", g[0]);
        if (c == 35) {
            meta(e, o, "psRcvdEntityMetadata", "psMetadataSizeAtServer", g[0], gi(e, o, "psMetadataSize"));
            m = gs(e, o, "psRcvdEntityMetadata");
            si(e, o, "psRcvdMetadataSize", m ? (int)strlen(m) : 0);
        } else if ((m = gs(e, o, "psSetMetadata"))) kv_put(k, m, strlen(m));
        else kv_del(k);
        done(e, o, c, 0);
        return;
    }
    if (c == 27) {
        l = go(e, o, "psReceivedRelationShips", "[L" D "PairingReceivedRelationships;");
        in = gz(e, o, "psIncludeIncoming");
        out = gz(e, o, "psIncludeOutgoing");
        for (i = 0; i < NR; i++) {
            r = &rels[i];
            if (!r->e[0][0] || (type && !same(type, r->type))) continue;
            if (!(out && same(g[0], r->e[0][0])) && !(in && same(g[0], r->e[1][0]))) continue;
            if (total++ >= off && n < len(e, l)) fillrel(e, at(e, l, n++), r, gi(e, o, "psMetadataSize"));
        }
        si(e, o, "psNrOfRcvd", n);
        si(e, o, "psGrandTotRelAtServer", total);
        done(e, o, 27, 0);
        return;
    }
    if (!(r = find(f[0], t[0], type))) { done(e, o, c, 18); return; }
    switch (c) {
    case 32: unrel(r); break;
    case 28: addperms(e, r, a); break;
    case 29:
        for (i = 0; i < len(e, a); i++)
            if ((n = perm(r, cstr(e, at(e, a, i)))) >= 0) { free(r->perm[n]); r->perm[n] = r->perm[--r->np]; }
        break;
    case 31:
        sz(e, o, "bIsPermissinExist", perm(r, gs(e, o, "psQueryPermission")) >= 0);
        sz(e, o, "bIsAllowDelegation", r->deleg);
        break;
    case 30:
        for (n = 0; off >= 0 && off + n < r->np && n < len(e, a); n++) (*e)->SetObjectArrayElement(e, a, n, js(e, r->perm[off + n]));
        si(e, o, "psNrOfPermissionsRcvd", n);
        si(e, o, "psNrOfRcvd", n);
        break;
    case 33: r->ttl = gi(e, o, "psResetTTL"); r->made = time(NULL); break;
    default: free(r->meta); r->meta = sdup(gs(e, o, "psSetMetadata"));
    }
    done(e, o, c, 0);
}

/* ---- the remaining natives: each request is accepted and answered by the worker ---- */
#define REQ(cls, name, cmd, fn) \
    JNIEXPORT jint JNICALL Java_com_philips_icpinterface_##cls##_##name(JNIEnv *e, jobject o) { return submit(e, o, cmd, fn); }
REQ(Provision, nativeProvision, 14, r_provision)
REQ(PeripheralProvision, nativePeripheralProvision, 38, r_peripheral)
REQ(DeProvision, nativeDeProvision, 20, r_deprovision)
REQ(ThirdPartyNotification, nativeRegisterProtocolAddress, 25, r_tpns)
REQ(ThirdPartyNotification, nativeUnRegisterProtocolAddress, 39, r_tpns)
REQ(EventPublisher, nativePublishEvent, 21, r_events)
REQ(EventPublisher, nativeCancelEvent, 22, r_events)
REQ(EventPublisher, nativeGetEventDistributionList, 23, r_events)
REQ(EventSubscription, nativeStartSubscription, 10, r_substart)
REQ(EventSubscription, nativeStopSubscription, 10, r_substop)
REQ(Event, nativeGetEvents, 7, r_fetch)
REQ(DownloadData, nativeClientDownloadData, 24, r_download)
REQ(DataCollection, nativeUploadData, 9, r_dcp)
REQ(DataCollection, nativeGetUploadedSize, 11, r_dcp)
REQ(FileDownload, nativeDownloadFile, 5, r_file)
REQ(ComponentDetails, nativeGetComponentDetails, 4, r_components)
REQ(Registration, nativeAcceptTermsAndConditions, 19, r_registration)
REQ(Registration, nativeQueryTCStatus, 18, r_registration)
REQ(Registration, nativeRegisterProduct, 15, r_registration)
REQ(Registration, nativeUnRegisterProduct, 16, r_registration)
REQ(Registration, nativeQueryRegistrationStatus, 17, r_registration)
REQ(ResetDevice, nativeResetDevice, 8, r_reset)
REQ(ServicePortal, nativeGetServicePortals, 1, r_portal)
REQ(DateTimeInfo, nativeGetDateTime, 2, r_datetime)
REQ(TimeZones, nativeGetTimeZones, 3, r_timezones)
REQ(PairingService, nativeAddRelationshipRequest, 26, r_pair)
REQ(PairingService, nativeRemoveRelationshipRequest, 32, r_pair)
REQ(PairingService, nativeGetRelationshipsRequest, 27, r_pair)
REQ(PairingService, nativeAddPermissionsRequest, 28, r_pair)
REQ(PairingService, nativeRemovePermissionsRequest, 29, r_pair)
REQ(PairingService, nativeQueryPermissionRequest, 31, r_pair)
REQ(PairingService, nativeGetPermissionsRequest, 30, r_pair)
REQ(PairingService, nativeResetTTLRequest, 33, r_pair)
REQ(PairingService, nativeSetMyMetadataRequest, 34, r_pair)
REQ(PairingService, nativeGetMyMetadataRequest, 35, r_pair)
REQ(PairingService, nativeSetRelationshipMetadataRequest, 36, r_pair)

JNIEXPORT jint JNICALL Java_com_philips_icpinterface_FileDownload_nativeAbortDownload(JNIEnv *e, jobject o) {
    if (!dling) return 13;
    aborting = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_philips_icpinterface_FileDownload_nativeGetNrOfBytesDownloaded(JNIEnv *e, jobject o) {
    return dlbytes;
}

/* The classes the worker needs are looked up here, through the class loader that loads the library. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *v, void *reserved) {
    JNIEnv *e;
    vm = v;
    if ((*v)->GetEnv(v, (void **)&e, JNI_VERSION_1_6)) return JNI_ERR;
    cSignOn = (*e)->NewGlobalRef(e, (*e)->FindClass(e, P "SignOn"));
    cSSL = (*e)->NewGlobalRef(e, (*e)->FindClass(e, P "SSLConnectivity"));
    cComp = (*e)->NewGlobalRef(e, (*e)->FindClass(e, D "ComponentInfo"));
    return JNI_VERSION_1_6;
}
