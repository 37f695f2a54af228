/*
 * Serializable queue status: an instance type and a count of users before.
 */
package com.alibaba.cloudgame.service.model;

import java.io.Serializable;

public class CGInstanceQueueObj implements Serializable {
    public String instanceType;
    public int usersBefore;
}
