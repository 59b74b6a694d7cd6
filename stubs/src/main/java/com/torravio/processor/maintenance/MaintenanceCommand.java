/*
 * Stand-in for the core's MaintenanceCommand: a plug-in step of a maintenance transaction.
 */
package com.torravio.processor.maintenance;

import com.torravio.dto.management.Detail;

import java.io.Serializable;

public abstract class MaintenanceCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract Detail executeNormal(Detail pDetail) throws Exception;

    public abstract Detail executeReverse(Detail pDetail) throws Exception;
}
