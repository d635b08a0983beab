// Stand-in for the M11 host framework's ITemporaryStorage, which the host may hand to start and
// stop; this component keeps nothing in it.
package com.meldevo.m11.arch.storage;

public interface ITemporaryStorage
{
}
