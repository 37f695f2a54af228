/*
 * Holds string constants for monitoring events, grouped by prefix: the module name, entity names,
 * parameter keys, fixed values and phase names. Their groups line up with the module, phase and
 * entity parameters declared in CGGameEventReportProtocol. The literals, not the constant names,
 * are what gets emitted wherever they are used, so editing a literal changes the emitted string.
 */
package com.alibaba.cloudgame.service.protocol;

public class CGGameEventConstants {

    /**
     * The only MODULE constant in the class.
     */
    public static final String EVENT_MODULE_ALICGPAAS = "alicgPaaS";

    /**
     * ENTITY constants. Their literals are emitted as written, so the capital C in "broadCast" is
     * part of the value.
     */
    public static final String EVENT_ENTITY_ACCS = "accs";
    public static final String EVENT_ENTITY_BROADCAST = "broadCast";
    public static final String EVENT_ENTITY_PAAS = "paas";
    public static final String EVENT_ENTITY_CONFIG = "config";
    public static final String EVENT_ENTITY_RETROFIT = "retrofit";
    public static final String EVENT_ENTITY_LAUNCH = "launch";
    public static final String EVENT_ENTITY_ISV = "isv";
    public static final String EVENT_ENTITY_NODE = "node";
    public static final String EVENT_ENTITY_MTOP = "mtop";

    /**
     * PARAM constants are keys for event data. Most literals are camelCase, but several differ, so
     * copy literals exactly rather than deriving them from constant names.
     */
    public static final String EVENT_PARAM_DISPATCH_MODE = "dispatchMode";
    public static final String EVENT_PARAM_CHAINID = "chainId";
    /**
     * The literal begins with an underscore, unlike the other keys.
     */
    public static final String EVENT_PARAM_STATE = "_state";

    public static final String EVENT_PARAM_START_SEQ = "startSeq";
    public static final String EVENT_PARAM_JANKDATA = "jankData";
    public static final String EVENT_PARAM_TRACK_INFO = "trackInfo";
    public static final String EVENT_PARAM_GAME_ISV = "gameIsv";

    public static final String EVENT_PARAM_API = "api";
    public static final String EVENT_PARAM_CODE = "code";
    public static final String EVENT_PARAM_MSG = "msg";
    public static final String EVENT_PARAM_PARAMS = "params";
    public static final String EVENT_PARAM_REQUESTID = "requestId";

    public static final String EVENT_PARAM_TIMESTAMP = "timestamp";
    public static final String EVENT_PARAM_TIMESTAMP_OFFSET = "timestampOffset";
    public static final String EVENT_PARAM_CLIENT_TIMESTAMP = "clientTimestamp";
    /**
     * Unlike its neighbours this key is snake_case. Likewise "monitor_networkAccess" below mixes
     * an underscore with camelCase.
     */
    public static final String EVENT_PARAM_GAME_STAGE = "game_stage";

    public static final String EVENT_PARAM_STUTTER = "stutter";
    public static final String EVENT_PARAM_CLIENT_RESOLUTION = "clientResolution";
    public static final String EVENT_PARAM_REAL_RESOLUTION = "realResolution";
    public static final String EVENT_PARAM_MONITOR_NETWORK_ACCESS = "monitor_networkAccess";
    public static final String EVENT_PARAM_ISP = "isp";

    public static final String EVENT_PARAM_REGIONID = "regionId";
    public static final String EVENT_PARAM_VMID = "vmID";

    public static final String EVENT_PARAM_AREAID = "areaId";
    public static final String EVENT_PARAM_INSTANCEID = "instanceId";
    public static final String EVENT_PARAM_RESTART_TYPE = "restartType";
    public static final String EVENT_PARAM_RESTART_REASON = "restartReason";
    public static final String EVENT_PARAM_GAME_SESSION = "gameSession";

    /**
     * VALUE constants hold fixed strings. The GAME_ID literal "gameId" has the same camelCase form
     * as the PARAM keys.
     */
    public static final String EVENT_VALUE_GAME_ID = "gameId";
    public static final String EVENT_VALUE_RESTART_REASON = "byDesign";

    /**
     * PHASE constants name stages of a game session and other event kinds.
     */
    public static final String EVENT_PHASE_SHEDULE = "shedule";
    public static final String EVENT_PHASE_START = "start";
    public static final String EVENT_PHASE_RUNNING = "running";
    public static final String EVENT_PHASE_QUIT = "quit";
    public static final String EVENT_PHASE_RESTART = "restart";
    public static final String EVENT_PHASE_LOADPLUGIN = "loadPlugin";
    public static final String EVENT_PHASE_PING = "ping";
    /**
     * The literal differs from the constant name, so searching for the emitted string
     * "updateNetworkStatus" will not turn up CHANGENET by name.
     */
    public static final String EVENT_PHASE_CHANGENET = "updateNetworkStatus";
    public static final String EVENT_PHASE_INIT = "init";
    public static final String EVENT_PHASE_EVENT = "event";
    public static final String EVENT_PHASE_FLOW = "flow";
    public static final String EVENT_PHASE_GAME_GET_EVENT = "gameGetEvent";
    public static final String EVENT_PHASE_OTHER = "other";

}
