package com.misavo.base.adapters
