package edu.soldedor.xulu.appl;

/**
 * Constants of the platform (none are used by the project).
 * Plain stand-in of the host platform, written for this project.
 */
public interface XuluConstants {
}
