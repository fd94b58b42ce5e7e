/*
 * Implementation of the SingletonService marker interface, declaring no members.
 */
package com.tencent.ysdk.shell;

class SingletonServiceImpl implements SingletonService {
}
