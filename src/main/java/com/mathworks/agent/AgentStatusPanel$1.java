/*
 * Declares an empty package-private class with no members.
 */
package com.mathworks.agent;

class AgentStatusPanel$1 {}
