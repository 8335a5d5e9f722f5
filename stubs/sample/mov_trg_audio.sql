-- Stand-in for mov_trg_audio.s3db from the maker's download server (which can't be had): the spoken words of the
-- sample dictionary. Names are "word.wav" as the app looks them up; MyBlob holds mp3 bytes (snd/, made with
-- espeak-ng and lame), loaded by build.sh through the sqlite3 CLI's readfile(). Files_S holds the phrases.
PRAGMA user_version=1;
CREATE TABLE Files_F (Id INTEGER PRIMARY KEY, Name TEXT, MyBlob BLOB);
CREATE TABLE Files_S (Id INTEGER PRIMARY KEY, Name TEXT, MyBlob BLOB);
INSERT INTO Files_F (Id, Name, MyBlob) VALUES
(1,'apple.wav',readfile('snd/apple.mp3')),(2,'house.wav',readfile('snd/house.mp3')),(3,'water.wav',readfile('snd/water.mp3')),
(4,'night.wav',readfile('snd/night.mp3')),(5,'knight.wav',readfile('snd/knight.mp3')),(6,'sea.wav',readfile('snd/sea.mp3')),
(7,'see.wav',readfile('snd/see.mp3')),(8,'sun.wav',readfile('snd/sun.mp3')),(9,'son.wav',readfile('snd/son.mp3')),
(10,'cat.wav',readfile('snd/cat.mp3'));
INSERT INTO Files_S (Id, Name, MyBlob) VALUES (1,'phrase1.wav',readfile('snd/phrase1.mp3'));
