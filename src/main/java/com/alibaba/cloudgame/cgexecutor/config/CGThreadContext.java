/*
 * Holds the process-wide threading configuration as a singleton context and a Builder. The Builder
 * collects settings, and builder() writes them into static fields of CGThreadContext,
 * ExecutorConfig, ExecutorUtils and HandlerThreadFactory. Any faker, key creator or handler
 * factory left unset is replaced by a default implementation filled from the builder's lists and
 * maps. Because the results live in statics, the last builder() call applies to the whole process.
 * Code reading those statics before builder() runs sees the initial defaults.
 */
package com.alibaba.cloudgame.cgexecutor.config;

import android.content.Context;

import com.alibaba.cloudgame.cgexecutor.tbhandler.HandlerThreadFactory;
import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGThreadContext {
    /**
     * Created eagerly at class load, so getInstance() needs no locking and always returns this one
     * object.
     */
    private static final CGThreadContext mInstance = new CGThreadContext();
    public static final String TAG = "CGThreadContext:";
    /**
     * Overwritten by builder(); the CG fakers and the key creator read it on every call.
     */
    public static boolean sDebug = false;
    /**
     * Switches CGThreadKeyCreator.threadDefaultKey between walking the stack (true) and naming a
     * thread from the default factory (false).
     */
    public static boolean METHOD_TRACE = true;
    /**
     * Holds 3000 ms until builder() copies the builder's keep-alive here.
     * CGThreadKeepAliveTimeFaker falls back to it when no whitelist key matches.
     */
    public static long KEEP_ALIVE_TIME = ExecutorConfig.KEEP_ALIVE_TIME_MILLS;
    private Context mContext;
    private Builder mBuilder;


    private CGThreadContext() {
    }

    public static CGThreadContext getInstance() {
        return mInstance;
    }

    /**
     * Returns a new Builder on every call and replaces the stored one, so settings made on an
     * earlier builder are not carried over.
     */
    public Builder getBuilder(){
        mBuilder = new Builder();
        return mBuilder;
    }


    /**
     * Each setter only stores its value and returns this for chaining. Nothing reaches the static
     * configuration until builder() is called.
     */
    public static class Builder {
        private boolean debug = false;
        /**
         * Copied to ExecutorConfig.sFake by builder().
         */
        private int mThreadFake = 1;
        private long mKeepAlive = ExecutorConfig.KEEP_ALIVE_TIME_MILLS;
        private Context mContext;
        private ExecutorUtils.ThreadKeyCreator mThreadKeyCreator;
        private ExecutorUtils.ThreadFaker mThreadFaker;
        private ExecutorUtils.ThreadKeepAliveTimeFaker mThreadKeepAliveTimeFaker;
        private ExecutorUtils.ThreadCorePoolSizeFaker mThreadCorePoolSizeFaker;
        private List<String> mThreadFakerBlackList = new ArrayList<>();
        private Map<String, Long> mKeepAliveTimeWhiteList = new HashMap<>();
        private Map<String, Integer> mThreadCorePoolSizeWhiteList = new HashMap<>();

        private ExecutorUtils.HandlerThreadFaker mHandlerThreadFaker;
        private int mHandlerThreadFake = 1;
        private HandlerThreadFactory.HandlerFactory mHandlerFactory;
        /**
         * Only used when no HandlerFactory has been set; it is passed to
         * HandlerThreadFactory.createHandlerFactory.
         */
        private int mGlobaHanderThreadCount = 2;
        private List<String> mHandlerThreadFakerWhite = new ArrayList<>();

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }
        public Builder setKeepAlive(long keepAlive) {
            this.mKeepAlive = keepAlive;
            return this;
        }

        public Builder setThreadKeyCreator(ExecutorUtils.ThreadKeyCreator threadKeyCreator) {
            this.mThreadKeyCreator = threadKeyCreator;
            return this;
        }

        public Builder setThreadFake(int threadFake) {
            this.mThreadFake = threadFake;
            return this;
        }

        public Builder setThreadFaker(ExecutorUtils.ThreadFaker threadFaker) {
            this.mThreadFaker = threadFaker;
            return this;
        }

        public Builder setThreadKeepAliveTimeFaker(ExecutorUtils.ThreadKeepAliveTimeFaker threadKeepAliveTimeFaker) {
            this.mThreadKeepAliveTimeFaker = threadKeepAliveTimeFaker;
            return this;
        }

        public Builder setCorePoolSizeFaker(ExecutorUtils.ThreadCorePoolSizeFaker threadCorePoolSizeFaker){
            this.mThreadCorePoolSizeFaker = threadCorePoolSizeFaker;
            return this;
        }

        /**
         * Appends, so repeated calls accumulate entries. The list is copied into a CGThreadFaker
         * only if no custom ThreadFaker is set.
         */
        public Builder addThreadPoolBlack(List<String> blacklist) {
            this.mThreadFakerBlackList.addAll(blacklist);
            return this;
        }

        /**
         * Merges with putAll, so a later call overrides the value of any key that is already
         * present.
         */
        public Builder addCGKeepAliveTimeWhites(Map<String, Long> whitelist) {
            this.mKeepAliveTimeWhiteList.putAll(whitelist);
            return this;
        }

        /**
         * Replaces the whole map with the caller's map instead of merging, so entries from earlier
         * calls are dropped. Its entries are copied into the default faker only at builder() time.
         */
        public Builder addCorePoolSizeWhite(Map<String, Integer> mThreadCorePoolSizeWhiteList){
            this.mThreadCorePoolSizeWhiteList = mThreadCorePoolSizeWhiteList;
            return this;
        }

        public Builder setHandlerThreadFaker(ExecutorUtils.HandlerThreadFaker handlerThreadFaker){
            this.mHandlerThreadFaker = handlerThreadFaker;
            return this;
        }

        public Builder setHandlerFactory(HandlerThreadFactory.HandlerFactory handlerFactory){
            this.mHandlerFactory = handlerFactory  ;
            return this;
        }

        /**
         * Replaces the list reference rather than appending. Only the last list passed is copied
         * into the default CGHandlerThreadFaker.
         */
        public Builder addHandlerThreadFakerWhite(List<String> whiteList){
            this.mHandlerThreadFakerWhite = whiteList;
            return this;
        }

        public Builder setHandlerThreadFake(int fake){
            this.mHandlerThreadFake = fake;
            return this;
        }

        public Builder setGlobaHanderThreadCount(int count){
            this.mGlobaHanderThreadCount = count;
            return this;
        }


        /**
         * Publishes every setting to static fields and returns the shared singleton. Defaults are
         * created only for the strategies the caller left null.
         */
        public CGThreadContext builder() {
            CGThreadContext instance = CGThreadContext.getInstance();
            instance.mContext = this.mContext;

            sDebug = this.debug;

            ExecutorConfig.sFake = this.mThreadFake;

            ExecutorConfig.sHandlerThreadFake = this.mHandlerThreadFake;


            HandlerThreadFactory.HandlerFactory handlerFactory = this.mHandlerFactory;
            // With no custom factory, a global one is built from mGlobaHanderThreadCount, which
            // defaults to 2.
            if (handlerFactory == null){
                handlerFactory = HandlerThreadFactory.createHandlerFactory(this.mGlobaHanderThreadCount);
            }
            HandlerThreadFactory.factory = handlerFactory;

            // The default is stored back into this builder. A second builder() call on the same
            // builder reuses that instance, and whitelist changes made after the first call are
            // ignored.
            if (mHandlerThreadFaker == null){
                CGHandlerThreadFaker cgHandlerThreadFaker = new CGHandlerThreadFaker();
                cgHandlerThreadFaker.addAll(this.mHandlerThreadFakerWhite);
                mHandlerThreadFaker = cgHandlerThreadFaker;
            }

            if (this.mThreadKeyCreator == null) {
                this.mThreadKeyCreator = new CGThreadKeyCreator();
            }

            if (this.mThreadFaker == null) {
                CGThreadFaker cgThreadFaker = new CGThreadFaker();
                cgThreadFaker.addAll(this.mThreadFakerBlackList);
                this.mThreadFaker = cgThreadFaker;
            }

            if (this.mThreadKeepAliveTimeFaker == null) {
                CGThreadKeepAliveTimeFaker cgThreadKeepAliveTimeFaker = new CGThreadKeepAliveTimeFaker();
                cgThreadKeepAliveTimeFaker.puts(this.mKeepAliveTimeWhiteList);
                this.mThreadKeepAliveTimeFaker = cgThreadKeepAliveTimeFaker;
            }
            // Set after the keep-alive faker is created, which is harmless:
            // CGThreadKeepAliveTimeFaker reads KEEP_ALIVE_TIME each time it is asked, not when it
            // is constructed.
            CGThreadContext.KEEP_ALIVE_TIME = this.mKeepAlive;

            if (this.mThreadCorePoolSizeFaker == null){
                CGThreadCorePoolSizeFaker cgThreadCorePoolSizeFaker = new CGThreadCorePoolSizeFaker();
                cgThreadCorePoolSizeFaker.puts(this.mThreadCorePoolSizeWhiteList);
                this.mThreadCorePoolSizeFaker = cgThreadCorePoolSizeFaker;
            }

            // Every field is non-null here because of the fallbacks above, so ExecutorUtils always
            // gets a usable strategy object.
            ExecutorUtils.creator = this.mThreadKeyCreator;
            ExecutorUtils.sThreadFaker = this.mThreadFaker;
            ExecutorUtils.sThreadKeepAliveTimeFaker = this.mThreadKeepAliveTimeFaker;
            ExecutorUtils.sThreadCorePoolSizeFaker = this.mThreadCorePoolSizeFaker;

            ExecutorUtils.sHandlerThreadFaker = this.mHandlerThreadFaker;
            return instance;
        }
    }

}
