/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mathworks.agent;

class AgentProxyPanel$1 {}
