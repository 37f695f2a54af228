/*
 * Empty marker type; SwitchConfigImpl's constructor takes it as its parameter.
 */
package com.alibaba.cloudgame.base.global;

class SingletonToken {
}
