/*
 * A type with no members, passed to the win, loss and kill reports.
 */
package com.yahoo.skaterzero807.server;

public class Arena
{
}
