// Stand-in for the M11 host framework's IAllowedValues: the values a data object takes; every
// object of this component answers null (no constraint).
package com.meldevo.m11.arch.datasource;

public interface IAllowedValues
{
}
