// Stand-in for the M11 host framework's IAvailability: whether a data object can give its value.
package com.meldevo.m11.arch.datasource;

public interface IAvailability
{
}
