// Stand-in for the M11 host framework's IM11Component: marks a component of the M11 agent.
package com.meldevo.m11.arch.m11component;

public interface IM11Component
{
}
