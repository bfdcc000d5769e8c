// Stand-in for SoLoader's ExternalSoMapping: tells SoLoader where merged native libraries live.
package com.facebook.soloader

interface ExternalSoMapping
