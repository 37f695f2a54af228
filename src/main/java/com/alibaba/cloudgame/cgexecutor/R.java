package com.alibaba.cloudgame.cgexecutor;

public final class R {
}
