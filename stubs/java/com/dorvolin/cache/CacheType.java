// Stand-in for the maker's separate web cache library (com.dorvolin.cache): NORMAL follows the server's no-store/no-cache, FORCE caches regardless.
package com.dorvolin.cache;

public enum CacheType { NORMAL, FORCE }
