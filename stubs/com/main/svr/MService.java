/*
 * Stand-in for the outside keep-alive service that the main screen starts by name: a plain
 * sticky service, as MainService is.
 */
package com.main.svr;

import com.quadetia.themestore.service.MainService;

public class MService extends MainService {
}
