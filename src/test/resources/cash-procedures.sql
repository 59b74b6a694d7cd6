-- The classes that call the database's procedures, each configured for a transaction of its own.
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6300', '01', 1, 'com.torravio.cash.CierraPagoChk');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6301', '01', 1, 'com.torravio.cash.InsertaCheque');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6302', '01', 1, 'com.torravio.cash.ProcesaPagoChk');
INSERT INTO TCOMANDOSTRANSACCION VALUES ('03', '6303', '01', 1, 'com.torravio.cash.PocesarPago');
